/*
 * Serializable holder for one FAQ entry with id, title and HTML body, or a list wrapper whose
 * total and questionEntityList describe a set of entries.
 */
package com.weldatra.paysdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 常见问题；也用作列表的外层（total、getQuestionEntityList）。
 */
public class QuestionEntity implements Serializable {

    private String id;
    /** 标题 */
    private String name;
    /** HTML 内容 */
    private String content;
    /**
     * total is a String and is never checked against the list. It can differ from
     * questionEntityList.size(), because nothing here ties the two together.
     */
    private String total;
    private List<QuestionEntity> questionEntityList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Null until set; a single entry normally has no list of its own.
     */
    public List<QuestionEntity> getQuestionEntityList() {
        return questionEntityList;
    }

    public void setQuestionEntityList(List<QuestionEntity> questionEntityList) {
        this.questionEntityList = questionEntityList;
    }
}
