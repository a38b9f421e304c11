package kr.co.d2.jdm.data.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.d2.tripnbuy.library.base.component.loader.SearchData;
import com.d2.tripnbuy.library.http.response.data.ThemeData;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 테마 검색.
 * Searches the theme list in ThemeSearchInfo and replaces its result list with the hits. A theme
 * matches when its title or one of its detail titles contains the keyword; spaces are removed
 * from both sides and case is ignored (as the POI search does).
 */
public class SearchDataTheme extends SearchData {

    private ThemeSearchInfo mInfo = null;
    private SearchListener mListener = null;

    private Loader mLoader = null;

    public SearchDataTheme(Context context, ThemeSearchInfo info) {
        this.mInfo = info;
    }

    @Override
    public void setListener(SearchListener listener) {
        this.mListener = listener;
    }

    @Override
    public void searchData() {
        if (mInfo == null) return;

        // A call made while a search is running is ignored, not queued.
        if (mLoader == null || mLoader.getStatus() == AsyncTask.Status.FINISHED) {
            mLoader = new Loader(new ArrayList<ThemeData>(mInfo.getTotalList()), mInfo.getSearch());
            mLoader.execute();
        }
    }

    private static String normalize(String text) {
        return text == null ? "" : text.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    private static boolean isMatch(ThemeData theme, String keyword) {
        if (normalize(theme.getTitle()).contains(keyword)) {
            return true;
        }

        ArrayList<String> detailTitles = theme.getDetailTitleList();
        if (detailTitles != null) {
            for (String title : detailTitles) {
                if (normalize(title).contains(keyword)) {
                    return true;
                }
            }
        }

        return false;
    }

    class Loader extends AsyncTask<Void, Void, ArrayList<ThemeData>> {

        // 검색 시작 시점의 목록 복사본 (화면의 목록은 UI 스레드에서 바뀔 수 있음)
        private ArrayList<ThemeData> mTotalList = null;
        private String mKeyword = null;

        Loader(ArrayList<ThemeData> totalList, String search) {
            mTotalList = totalList;
            mKeyword = normalize(search);
        }

        @Override
        protected ArrayList<ThemeData> doInBackground(Void... args) {
            ArrayList<ThemeData> result = new ArrayList<ThemeData>();

            for (ThemeData theme : mTotalList) {
                if (theme != null && isMatch(theme, mKeyword)) {
                    result.add(theme);
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<ThemeData> result) {
            super.onPostExecute(result);

            mInfo.getResultList().clear();
            mInfo.getResultList().addAll(result);

            if (mListener != null) {
                mListener.searchCompleted();
            }
        }
    }
}
