/*
 * Holds what a share shows and where it links. getShareTargetUrl works out the target url from the
 * type, and it runs in the constructor and again whenever setResource changes the resource type
 * and id. setUrl sets the url directly, and setType changes the type without recomputing it. Title
 * and content fall back to default text when null.
 */
package com.common.helper;

import com.common.http.DataLoader;
import com.elmevia.model.Configs;

import org.json.JSONObject;

public class ShareItem {

	private ShareType type;
	private String resourceType;
	private String resourceId;
	private String title;
	private String content;
	private String imageUrl;
	private String url;

	public enum ShareType {
		Share_APP,
		Share_Post,
		Share_Infomation,
		Share_Services,
		Share_GroupBuying,
		Share_AboutHS,
		Share_Integral,
		Share_URL,
		Share_Electronic_Invoice
	}

	public ShareItem(ShareType type, String title, String content, String imageurl) {
		this.type = type;
		this.title = title;
		this.content = content;
		this.imageUrl = imageurl;
		// resourceType and resourceId are still null at this point, so for resource-based types
		// the url is rebuilt once setResource is called.
		getShareTargetUrl();
	}

	public void setResource(String type, String id) {
		resourceType = type;
		resourceId = id;
		getShareTargetUrl();
	}

	public void setType(ShareType type) {
		this.type = type;
	}

	public ShareType getType() {
		return type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title == null ? "你好！云帆" : title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content == null ? "点击查看详情" : content;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getResourceType() {
		return resourceType;
	}

	public String getResourceId() {
		return resourceId;
	}

	private void getShareTargetUrl() {
		switch (type) {
			case Share_Integral:
			case Share_Electronic_Invoice:
			case Share_URL:
				//url由外部指定
				break;
			case Share_AboutHS:
			case Share_APP:
				//使用配置中的应用下载地址
				JSONObject obj = DataLoader.getInstance().getSettingConfig();
				// When the config is missing or lacks the key, url keeps whatever value it had
				// before.
				if (obj != null && obj.has("android_download_url")) {
					url = obj.optString("android_download_url");
				}
				break;
			default:
				// Example: type "3" and id "42" give ShareTargetUrl followed by
				// resourceType=3&resourceId=42.
				url = Configs.ShareTargetUrl + "resourceType=" + resourceType +"&resourceId=" + resourceId;
				break;
		}
		// Every type except Share_Electronic_Invoice gets the client code parameter appended to
		// the url computed above.
		if (type != ShareType.Share_Electronic_Invoice) url = url + "&XPS-ClientCode=scnky";
	}
}
