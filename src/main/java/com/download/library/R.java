package com.download.library;

public final class R {
   public static final class xml {
        public static final int download_files_public = com.weldatra.paysdk.R.xml.download_files_public;
    }
    public static final class string {
        public static final int download_click_open = com.weldatra.paysdk.R.string.download_click_open;
        public static final int download_coming_soon_download = com.weldatra.paysdk.R.string.download_coming_soon_download;
        public static final int download_current_downloaded_length = com.weldatra.paysdk.R.string.download_current_downloaded_length;
        public static final int download_current_downloading_progress = com.weldatra.paysdk.R.string.download_current_downloading_progress;
        public static final int download_download_fail = com.weldatra.paysdk.R.string.download_download_fail;
        public static final int download_file_download = com.weldatra.paysdk.R.string.download_file_download;
        public static final int download_paused = com.weldatra.paysdk.R.string.download_paused;
        public static final int download_tips = com.weldatra.paysdk.R.string.download_tips;
        public static final int download_trickter = com.weldatra.paysdk.R.string.download_trickter;
    }
}
