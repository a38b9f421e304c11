// Stand-in for the Kakao Android SDK (com.kakao.MyStoryInfo) (not served by any Maven registry).
package com.kakao;

public class MyStoryInfo {

    private final String mId;

    MyStoryInfo(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
