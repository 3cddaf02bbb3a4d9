package com.valvinor.videopoker;

public final class R
{
	public static final class drawable
	{
		public static final int feedback_back_btn = 2130837536;
		public static final int icon = 2130837538;
		public static final int progressbar = 2130837539;
		public static final int start_img = 2130837540;
		public static final int start_img_jp = 2130837541;
    }

    public static final class id
    {
    	public static final int webview = 2130968601;
    	public static final int show_request_progress_bar = 2130968602;
    	public static final int imageView1 = 2130968600;
    }

    public static final class layout
    {
    	public static final int webview = 2130903056;
    	public static final int main = 2130903055;
    }

    public static final class string
    {
    	public static final int app_name = 0x7f070019;
    }
}
