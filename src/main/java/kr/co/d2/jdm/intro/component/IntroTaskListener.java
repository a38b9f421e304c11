package kr.co.d2.jdm.intro.component;

/**
 * Preload 작업 수행 리스너
 */
public interface IntroTaskListener {
	/**
	 * Called when the preload work has finished, so the intro can move on.
	 */
	public void complete();
}
