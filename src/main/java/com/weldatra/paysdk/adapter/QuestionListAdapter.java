/*
 * Lists QuestionEntity names as numbered rows, using a LayoutInflater taken from the context's
 * system service when the adapter is built. getView reuses convertView through a tagged ViewHolder
 * and labels each row with its position counted from 1.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatra.paysdk.entity.QuestionEntity;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {

    private static final String TAG = "QuestionListAdapter";
    Context ctx;
    private LayoutInflater mInflater;
    /**
     * The empty list given here is replaced by the constructor argument, so getCount and getView
     * work on the caller's list. A null argument would make getCount throw.
     */
    private List<QuestionEntity> packList = new ArrayList<>();

	public QuestionListAdapter(Context ctx,List<QuestionEntity> packList) {
		this.ctx=ctx;
		this.packList=packList;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		return packList.size();
	}

	@Override
	public Object getItem(int index) {
		return packList.get(index);
	}

	@Override
	public long getItemId(int i) {
		// Row ids are just positions.
		return i;
	}

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        QuestionEntity entity =  packList.get(pos);
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(MCHInflaterUtils.getLayout(ctx, "item_question_layout"), null);
            holder.txtQuestion = (TextView) convertView.findViewById(MCHInflaterUtils.getControl(ctx,"name_tv"));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        String questionName = entity.getName();
        // The shown number is the position counted from 1. For example, pos 0 with the name
        // "Login" shows "1、Login".
        holder.txtQuestion.setText((pos+1) +"、"+ questionName );
        return convertView;
    }

    static class ViewHolder{
		TextView txtQuestion;
    }
    
}
