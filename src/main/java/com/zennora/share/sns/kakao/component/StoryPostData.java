/*
 * Read-only description of one KakaoStory post, made through the nested Builder and read by
 * KaKaoImpl when it fills the SDK's link-post parameters. The Builder constructor checks its
 * required arguments with JUnit assertions, which throw AssertionFailedError at runtime rather
 * than being switched off like Java assert. Every other field is optional and may stay null;
 * KaKaoImpl skips null or empty strings and a null permission.
 */
package com.zennora.share.sns.kakao.component;

import com.kakao.BasicKakaoStoryPostParamBuilder;
import com.kakao.KakaoStoryService;

import junit.framework.Assert;

public class StoryPostData{
	private String url = null;
	private String content = null;
	private String androidExecuteParam = null;
	private String iosExecuteParam = null;
	private String androidMarketParam = null;
	private String iosMarketParam = null;
	private BasicKakaoStoryPostParamBuilder.PERMISSION permission = null;
	private KakaoStoryService.StoryType storyType = null;
	/**
	 * Defaults to false when the builder's setShareable is never called.
	 */
	private boolean shareable;
	
	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public boolean isShareable() {
		return shareable;
	}

	public String getAndroidExecuteParam() {
		return androidExecuteParam;
	}

	public String getIosExecuteParam() {
		return iosExecuteParam;
	}

	public String getAndroidMarketParam() {
		return androidMarketParam;
	}

	public String getIosMarketParam() {
		return iosMarketParam;
	}
	
	public BasicKakaoStoryPostParamBuilder.PERMISSION getPermission() {
		return permission;
	}

	public KakaoStoryService.StoryType getStoryType() {
		return storyType;
	}

	public static class Builder{
		private String url = null;
		private String content = null;
		private String androidExecuteParam = null;
		private String iosExecuteParam = null;
		private String androidMarketParam = null;
		private String iosMarketParam = null;
		private BasicKakaoStoryPostParamBuilder.PERMISSION permission = null;
		private KakaoStoryService.StoryType storyType = null;
		private boolean shareable;
		
		/**
		 * Example: LINK with a null url fails the second assertion, while any other type accepts a
		 * null url; content may be null for every type.
		 */
		public Builder(KakaoStoryService.StoryType storyType, String url, String content){
			Assert.assertNotNull("StoryType is null", storyType);
			
			if(KakaoStoryService.StoryType.LINK == storyType){
				Assert.assertNotNull("essential parameter url of type the link", url);
			}
			
			this.storyType = storyType;
			this.url = url;
			this.content = content;
		}
		
		/**
		 * Each setter returns the builder, so calls can be chained before build.
		 */
		public  Builder setShareable(boolean shareable) {
			this.shareable = shareable;
			return this;
		}
		public  Builder setAndroidExecuteParam(String androidExecuteParam) {
			this.androidExecuteParam = androidExecuteParam;
			return this;
		}
		public  Builder setIosExecuteParam(String iosExecuteParam) {
			this.iosExecuteParam = iosExecuteParam;
			return this;
		}
		public  Builder setAndroidMarketParam(String androidMarketParam) {
			this.androidMarketParam = androidMarketParam;
			return this;
		}
		public  Builder setIosMarketParam(String iosMarketParam) {
			this.iosMarketParam = iosMarketParam;
			return this;
		}
		public Builder setPermission(BasicKakaoStoryPostParamBuilder.PERMISSION permission){
			this.permission = permission;
			return this;
		}
		
		/**
		 * Each call creates a new StoryPostData from the builder's current values, so changing the
		 * builder afterward does not affect objects already built.
		 */
		public StoryPostData build(){
			return new StoryPostData(this);
		}
	}
	
	/**
	 * Copies each builder field; storyType is non-null here whenever the builder constructor's
	 * assertion passed.
	 */
	public StoryPostData(Builder builder) {
		this.url = builder.url;
		this.content = builder.content;
		this.shareable = builder.shareable;
		this.androidExecuteParam = builder.androidExecuteParam;
		this.iosExecuteParam = builder.iosExecuteParam;
		this.androidMarketParam = builder.androidMarketParam;
		this.iosMarketParam = builder.iosMarketParam;
		this.permission = builder.permission;
		this.storyType = builder.storyType;
	}
}
