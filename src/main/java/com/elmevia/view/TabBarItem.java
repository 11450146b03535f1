/*
 * Plain data holder for one bottom tab. It stores remote icon URLs for the normal and highlighted
 * states, local drawable resource ids for the same states, a title, an online title and a channel
 * type. The ChannelType_ constants list the channel codes 1 to 5 for use as channelType values.
 */
package com.elmevia.view;

public class TabBarItem {
	/**
	 * These constants are static but not final, so any code can reassign them at runtime.
	 */
	public static int ChannelType_Homepage=1;//首页
	public static int ChannelType_Hall=2;//服务大厅
	public static int ChannelType_Life =3;//校园活动
	public static int ChannelType_Schoolmate =4;//校园圈
	public static int ChannelType_PersonPage =5;//个人

	private String icon_url;
	private String highlight_icon_url;
	/**
	 * The resource ids default to 0 until set.
	 */
	private int icon_resourcesId;
	private int highlight_icon_resourcesId;
	private String  title;
	private String  online_title;
	/**
	 * This defaults to 0, which matches none of the ChannelType_ constants until setChannelType is
	 * called.
	 */
	private int channelType;

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setChannelType(int channelType){
		this.channelType = channelType;
	}
	public int getChannelType(){
		return channelType;
	}

	public String getHighlight_icon_url() {
		return highlight_icon_url;
	}

	public void setHighlight_icon_url(String highlight_icon_url) {
		this.highlight_icon_url = highlight_icon_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOnline_title() {
		return online_title;
	}

	public void setOnline_title(String online_title) {
		this.online_title = online_title;
	}

	public int getIcon_resourcesId() {
		return icon_resourcesId;
	}

	public void setIcon_resourcesId(int icon_resourcesId) {
		this.icon_resourcesId = icon_resourcesId;
	}

	public int getHighlight_icon_resourcesId() {
		return highlight_icon_resourcesId;
	}

	public void setHighlight_icon_resourcesId(int highlight_icon_resourcesId) {
		this.highlight_icon_resourcesId = highlight_icon_resourcesId;
	}

}
