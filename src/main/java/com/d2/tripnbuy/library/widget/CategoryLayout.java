/*
 * Builds a horizontally scrolling row of category image buttons beside a current-location button,
 * sizes them from the screen width, and keeps their selection, images and divider lines in step as
 * the user taps. A caller gets a CategoryMenu from getCategoryMenu, whose constructor stores the
 * names and an empty button array in this layout's fields. The caller then passes it to
 * makeGroupingMenuButton, whose draw call adds one CustomButton per name. The Category inner class
 * follows the same flow with a fixed visible count and square buttons. Clicks update the shared
 * button array, scroll the row and report the index to the CategoryMenuListener, or -1 for the
 * current-location button.
 */
package com.d2.tripnbuy.library.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.d2.tripnbuy.library.R;
import com.d2.tripnbuy.library.base.component.ListType;
import com.d2.tripnbuy.library.util.Util;
import com.d2.tripnbuy.library.widget.component.CategoryMenuListener;

import java.util.ArrayList;

public class CategoryLayout extends FrameLayout {
	// 자치구 버튼 리스트.
	private String[] groupMenuList = null;
	
	// 자치구 버튼 객체 리스트.
	private CustomButton[] groupMenuButton = null;
	
	// 자치구 버튼 넓이, 높이.
	private int groupingMenuWidth, groupingMenuHeight = 0; 
	
	// 자치구 스트롤 뷰 객체, 레이아웃 객체.
    private HorizontalScrollView mGroupMenuScroll = null;
    private LinearLayout mGroupMenuLayout = null;
    
    //현재 위치 검색 단축키
    private CustomButton mCurrentLocationButton = null;
    
    //카테고리 버튼 클릭 이벤트 리스너
    private CategoryMenuListener mCategoryMenuListener = null;
    
    private RelativeLayout mCategoryLayout = null;
    
    /**
     * Most buttons sized to fit across the screen at once. It is changed by setDisplayCount and
     * read only by CategoryMenu.draw, so it must be set before draw to have any effect.
     */
    private float USE_MENU_COUNT = 6;
    
    //자치구 버튼 고정 사이즈. (이미지 비율 개념으로 적용해야됨.)
    private final float MENU_WIDTH = (float)99;
    private final float MENU_HEIGHT = (float)103;
    
    /**
     * When false, draw sizes the buttons as if there were one entry fewer, matching the first
     * button that setAllButtonEnable hides.
     */
    private boolean isAllButtonEnable = true;
    
    public enum Mode {
    	SINGLE,		// 1개만 클릭 가능
    	MULTI,		// 다중클릭 가능
    	MAIN		// 메인 화면용
    }
    
    /**
     * Read when each button is created (selector versus on/off images), on every click and in
     * invalidate, so it should be set before draw.
     */
    private Mode mMode = Mode.SINGLE;
    
    /**
     * Its constructor replaces the layout's name and button arrays, so only the most recently
     * constructed menu is backed by groupMenuButton.
     */
    public class CategoryMenu {
    	public CategoryMenu(String[] groupMenu) {
    		groupMenuList = groupMenu;
    		groupMenuButton = new CustomButton[groupMenuList.length];
    	}
    	
    	/**
    	 * menuCount is the smaller of USE_MENU_COUNT and the number of visible entries. On a
    	 * 1080-pixel screen with the default 6 and 4 names, each button is round(1080/4)=270 wide
    	 * and round(103*270/99)=281 high. With 10 names each button is 180 by 187, and the extra
    	 * buttons are reached by scrolling.
    	 */
    	public void draw(Activity activity) {
    		DisplayMetrics displaymetrics = new DisplayMetrics();
    		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
       	 	
    		float menuCount = USE_MENU_COUNT;
    		float useMenuCount = USE_MENU_COUNT;
    		
    		if(groupMenuList != null && groupMenuList.length > 0) {
    			float count = 0 ;
    			if(isAllButtonEnable) {
    				count = (float)groupMenuList.length;
    			} else {
    				count = (float)groupMenuList.length - 1;
    			}
    			
    			if(USE_MENU_COUNT > count) {
    				menuCount = count;
    			}
    		}
       	 	
    		//사용할 메뉴 사이즈를 가지고 계산함.
    		groupingMenuWidth = Math.round(displaymetrics.widthPixels/menuCount);
    		
    		groupingMenuHeight = Math.round(MENU_HEIGHT * groupingMenuWidth / MENU_WIDTH);
    		// The current-location button gets the same size so the row lines up.
    		mCurrentLocationButton.setLayoutParams(new RelativeLayout.LayoutParams(groupingMenuWidth, groupingMenuHeight));
            makeGroupingMenu();
            
            
    	}
    	
    	private void makeGroupingMenu() {
        	int menuCount = groupMenuList.length;

        	for(int i = 0; i < menuCount; i++) {
        		addGroupingMenuButton(i);
        	}
    	}
    	
		private void addGroupingMenuButton(final int index) {
    		CustomButton menuButton = new CustomButton(getContext());
    		LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(groupingMenuWidth, groupingMenuHeight);
        	menuButton.setLayoutParams(cp);
        	
            // MAIN mode gives each button a state-list drawable named
            // category_<name>_button_selector, so its look follows the selected state with no
            // further calls. Other modes set category_off_<name> here and swap to the on image on
            // click.
            if(mMode == Mode.MAIN) {
            	menuButton.setBackgroundResource(getGroupMenuButtonSelector(index));
            }
            else {
            	menuButton.setBackgroundResource(getGroupMenuButtonImageId(index, false));
            }
            
            menuButton.setFocusable(false);
            menuButton.setSelected(false);
            
            // Every button except the last draws a divider on its right.
            if(index != groupMenuList.length-1)	//마지막 버튼 빼고 빼고 오른쪽 라인 그리기.
            	menuButton.drawRightLine(true);
            
            menuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Reads the index stored in the tag when the button was created.
                	int index = (Integer)v.getTag();
                	CustomButton button = groupMenuButton[index];
                	
                	
                	// In SINGLE mode, tapping the already selected button returns at once, so a
                	// tap cannot deselect it and the listener is not called.
                	if(mMode == Mode.SINGLE && button.isSelected()) 
                		return ;
                	
                	button.setSelected(!button.isSelected());
                	
                	if(mMode != Mode.MAIN)
                		button.setBackgroundResource(getGroupMenuButtonImageId(index, button.isSelected()));
            		
                	
                	// Hides the dividers bordering a selected button. For the first button the
                	// left neighbour is the current-location button; if that button is GONE, the
                	// first button hides its own left line instead.
                	if(button.isSelected()) {
                		//선택했을 때 앞, 뒤 라인 모두 지움.
                		if(index == 0) {
                			//현재위치 버튼만 있을 때 처리.
                			if(mCurrentLocationButton.getVisibility() == View.GONE) {
                				button.drawLeftLine(false);
                				
                			}else {
                				mCurrentLocationButton.drawRightLine(false);
                			}
                			if(groupMenuButton.length > 1)
                				groupMenuButton[index + 1].drawLeftLine(false);
                		}
                		else if(index == groupMenuButton.length - 1)  {
                			groupMenuButton[index -1].drawRightLine(false);
                		}
                		else {
                			groupMenuButton[index -1].drawRightLine(false);
                			groupMenuButton[index + 1].drawLeftLine(false);
                		}
                	}
                	else if(mMode  == Mode.MULTI) {
                		//선택 해제했을 때 앞,뒤라인 다시 그려줌.
                		button.drawLeftLine(false);
                		button.drawRightLine(false);
                		if(index == 0) {
                			mCurrentLocationButton.drawRightLine(true);
                			if(groupMenuButton.length > 1)
                				groupMenuButton[index + 1].drawLeftLine(true);
                		}
                		else if(index == groupMenuButton.length - 1)  {
                			groupMenuButton[index -1].drawRightLine(true);
                		}
                		else {
                			groupMenuButton[index -1].drawRightLine(true);
                			groupMenuButton[index + 1].drawLeftLine(true);
                		}
                	}
                	
                	// Clears every other button's selection and image; setSelected(false) leaves
                	// their divider flags unchanged.
                	if(mMode == Mode.SINGLE) {
        				for(int i=0; i<groupMenuButton.length; i++) {
        					if(index != i) {
        						CustomButton otherButton = groupMenuButton[i];
        						otherButton.setSelected(false);
        						otherButton.setBackgroundResource(getGroupMenuButtonImageId(i, false));
        					}
                		}
                	}
                	
                    
                    
                    // 클릭한 메뉴가 가운데 뷰포트에 들어오도록 스크롤한다.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    @SuppressWarnings("deprecation")
					int posX = location[0];
                    int halfWidth = (int)(groupingMenuWidth * 0.5f);
                    WindowManager window_mgr = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE); 
                    int screen_width = window_mgr.getDefaultDisplay().getWidth();
                    int halfScreenWidth = (int)((groupingMenuWidth + screen_width) * 0.5f);
                    // Computes posX plus half a button minus half of (button width plus screen
                    // width). With 180-pixel buttons on a 1080-pixel screen and a button at x=720,
                    // the row scrolls 720+90-630 = 180 pixels right; a negative value scrolls
                    // left.
                    final int scroll = posX + halfWidth - halfScreenWidth;
                    // Posting runs the scroll on the UI thread after this click handler returns.
                    mGroupMenuScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            mGroupMenuScroll.smoothScrollBy(scroll, 0);
                        }
                    });
                    
                    // Called after selection and lines are updated, so getGroupMenuClickList
                    // already reflects this tap.
                    if(mCategoryMenuListener != null)
				    	 mCategoryMenuListener.menuClick(index);
                }
            });
            // The tag must be set before any click can fire, because onClick reads it back as an
            // Integer.
            menuButton.setTag(index);
            groupMenuButton[index] = menuButton;
            mGroupMenuLayout.addView(menuButton);
    	}
    }
    
    /**
     * Same flow as CategoryMenu, but with a fixed limit of six visible buttons, square buttons,
     * on/off images in every mode, and no divider drawn when a button is created.
     */
    public class Category {
    	public Category(String[] groupMenu) {
    		groupMenuList = groupMenu;
    		groupMenuButton = new CustomButton[groupMenuList.length];
    	}
    	
    	public void draw(Activity activity) {
    		DisplayMetrics displaymetrics = new DisplayMetrics();
    		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
       	 	
    		float menuCount = 6;
    		
    		if(groupMenuList != null && groupMenuList.length > 0) {
    			float count = 0 ;
    			if(isAllButtonEnable) {
    				count = (float)groupMenuList.length;
    			} else {
    				count = (float)groupMenuList.length - 1;
    			}
    			
    			if(6 > count) {
    				menuCount = count;
    			}
    		}
       	 	
    		//사용할 메뉴 사이즈를 가지고 계산함.
    		groupingMenuWidth = Math.round(displaymetrics.widthPixels/menuCount);
    		
    		// The ratio-scaled value replaces the width, and the same number is used for both
    		// sides. On a 1080-pixel screen with 6 or more names, 180 becomes
    		// round(103*180/99)=187 for both width and height.
    		groupingMenuWidth = Math.round(MENU_HEIGHT * groupingMenuWidth / MENU_WIDTH);
            mCurrentLocationButton.setLayoutParams(new RelativeLayout.LayoutParams(groupingMenuWidth, groupingMenuWidth));
    		makeGroupingMenu();
    	}
    	
    	private void makeGroupingMenu() {
        	int menuCount = groupMenuList.length;

        	for(int i = 0; i < menuCount; i++) {
        		addGroupingMenuButton(i);
        	}
    	}
    	
		private void addGroupingMenuButton(final int index) {
    		CustomButton menuButton = new CustomButton(getContext());
    		LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(groupingMenuWidth, groupingMenuWidth);
        	menuButton.setLayoutParams(cp);
        	
            menuButton.setBackgroundResource(getGroupMenuButtonImageId(index, false));
            menuButton.setFocusable(false);
            menuButton.setSelected(false);
            
            menuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	int index = (Integer)v.getTag();
                	CustomButton button = groupMenuButton[index];
                	
                	
                	if(mMode == Mode.SINGLE && button.isSelected()) 
                		return ;
                	
                	button.setSelected(!button.isSelected());
                	// Unlike CategoryMenu, this swaps the on/off image in every mode, including
                	// MAIN.
                	button.setBackgroundResource(getGroupMenuButtonImageId(index, button.isSelected()));
            		
                	
                	if(button.isSelected()) {
                		//선택했을 때 앞, 뒤 라인 모두 지움.
                		if(index == 0) {
                			// Treats the current-location button as the left neighbour whether or
                			// not it is visible.
                			mCurrentLocationButton.drawRightLine(false);
                			if(groupMenuButton.length > 1)
                				groupMenuButton[index + 1].drawLeftLine(false);
                		}
                		else if(index == groupMenuButton.length - 1)  {
                			groupMenuButton[index -1].drawRightLine(false);
                		}
                		else {
                			groupMenuButton[index -1].drawRightLine(false);
                			groupMenuButton[index + 1].drawLeftLine(false);
                		}
                	}
                	else if(mMode  == Mode.MULTI) {
                		//선택 해제했을 때 앞,뒤라인 다시 그려줌.
                		button.drawLeftLine(false);
                		button.drawRightLine(false);
                		if(index == 0) {
                			mCurrentLocationButton.drawRightLine(true);
                			if(groupMenuButton.length > 1)
                				groupMenuButton[index + 1].drawLeftLine(true);
                		}
                		else if(index == groupMenuButton.length - 1)  {
                			groupMenuButton[index -1].drawRightLine(true);
                		}
                		else {
                			groupMenuButton[index -1].drawRightLine(true);
                			groupMenuButton[index + 1].drawLeftLine(true);
                		}
                	}
                	
                			
					if(mMode == Mode.SINGLE) {
                		//다른 애들 선택 해제해줌.
                		for(int i=0;i<groupMenuButton.length; i++) {
							if(index != i) {
								groupMenuButton[i].setSelected(false);
								groupMenuButton[i].setBackgroundResource(getGroupMenuButtonImageId(i, false));
							}
                     
                		}
                	}
                    
                    
                    // 클릭한 메뉴가 가운데 뷰포트에 들어오도록 스크롤한다.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    @SuppressWarnings("deprecation")
					int posX = location[0];
                    int halfWidth = (int)(groupingMenuWidth * 0.5f);
                    WindowManager window_mgr = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE); 
                    int screen_width = window_mgr.getDefaultDisplay().getWidth();
                    int halfScreenWidth = (int)((groupingMenuWidth + screen_width) * 0.5f);
                    final int scroll = posX + halfWidth - halfScreenWidth;
                    mGroupMenuScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            mGroupMenuScroll.smoothScrollBy(scroll, 0);
                        }
                    });
                    
                    if(mCategoryMenuListener != null)
				    	 mCategoryMenuListener.menuClick(index);
                }
            });
            menuButton.setTag(index);
            groupMenuButton[index] = menuButton;
            mGroupMenuLayout.addView(menuButton);
    	}
    }
    
    
    /**
     * Both constructors inflate the layout immediately, so the view references exist before any
     * setter is called.
     */
    public CategoryLayout(Context context) {
        super(context);
        makeCategoryLayout();
    }

    public CategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        makeCategoryLayout();
    }
    
    /**
     * Creating the menu already replaces the layout's name and button arrays; the buttons appear
     * only after makeGroupingMenuButton.
     */
    public CategoryMenu getCategoryMenu(String[] menu) {
    	return new CategoryMenu(menu);
    }
    
    public void setMode(Mode mode) {
    	mMode = mode;
    }
    
    /**
     * Affects only CategoryMenu.draw, so call it before makeGroupingMenuButton.
     */
    public void setDisplayCount(int count) {
    	USE_MENU_COUNT = (float)count;
    }
    
    private void makeCategoryLayout() {
    	 // Inflating with this as the root attaches the layout to this view, so view is this
    	 // CategoryLayout and the lookups below find its children. The casts require those ids to
    	 // have these view types.
    	 View view = LayoutInflater.from(getContext()).inflate(R.layout.jitong_category_button_layout, this);
         mGroupMenuScroll = (HorizontalScrollView)view.findViewById(R.id.scroll_view);
         mGroupMenuLayout = (LinearLayout) view.findViewById(R.id.button_layout);
         mCurrentLocationButton = (CustomButton)view.findViewById(R.id.currentButton);
         mCategoryLayout = (RelativeLayout)view.findViewById(R.id.category_layout_view);
         
         // Reports index -1, which no group button uses.
         mCurrentLocationButton.setOnClickListener(new OnClickListener() {
	            @Override
	                public void onClick(View v) {
	                    if(mCategoryMenuListener != null)
					    	mCategoryMenuListener.menuClick(-1);
	            }
         });
    }
    
    /**
     * Draws the menu, then preselects the first button in SINGLE mode. This assumes the menu has
     * at least one name, since it reads groupMenuButton[0].
     */
    public void makeGroupingMenuButton(Activity activity, CategoryMenu menu) {
    	Util.getCurrentApp(getContext());
    	
    	if(menu != null) {
    		menu.draw(activity);
    		
    		if(mMode == Mode.SINGLE) {
    			CustomButton button = groupMenuButton[0];
    			button.setSelected(true);
    			button.setBackgroundResource(getGroupMenuButtonImageId(0, true));
    		}
    	}
    }
    
    /**
     * Builds category_on_<name> or category_off_<name> and looks it up among the package's
     * drawables. getIdentifier returns 0 when no such drawable exists. Any exception, such as an
     * index outside groupMenuList, is printed and also gives 0, and passing 0 to
     * setBackgroundResource removes the background.
     */
    private int getGroupMenuButtonImageId(int position, boolean selected) {
    	int imageId = 0;
    	try {
    		String mode = "off";
    		if(selected)
    			mode = "on";
    		
			String imageName = "category_" + mode + "_"+groupMenuList[position];
	     	imageId = getResources().getIdentifier(imageName, "drawable", getContext().getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return imageId;
    }
    
    /**
     * Same lookup for category_<name>_button_selector, used only in MAIN mode. It returns 0 when
     * the drawable is missing or the lookup throws.
     */
    private int getGroupMenuButtonSelector(int position) {
    	int selectorId = 0;
    	try {
			String imageName = "category_"+groupMenuList[position]+"_button_selector";
			selectorId = getResources().getIdentifier(imageName, "drawable", getContext().getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return selectorId;
    }
    
    /**
     * Shows or hides the first button, the all entry. The flag also changes how draw counts
     * visible entries, so calling this before draw changes the button size; while the array is
     * null only the flag is stored.
     */
    public void setAllButtonEnable(boolean enable) {
    	isAllButtonEnable = enable;
    	
    	CustomButton menuButton = groupMenuButton != null ? groupMenuButton[0] : null;
    	if(menuButton != null) {
    		isAllButtonEnable = enable;
    		menuButton.setSelected(false);
	        menuButton.setVisibility(!enable ? View.GONE : View.VISIBLE);
    	}
    }
    
    public void setCurrentLocationButtonEnalbe(boolean enable) {
    	
    	//마지막으로 들어오는 애가 오른쪽 라인이 무조건 그려져야 되기 때문에
    	if(!enable) {
    		if(groupMenuButton != null && groupMenuButton[0] != null) {
    			groupMenuButton[0].drawLeftLine(false); //자치구 버튼이 있으면 여기에 왼쪽라인을 지움.
    			//없으면 전체버튼이 처음에 그렸던 라인 그대로 처리.
    		}
    	}
    	else {
    		mCurrentLocationButton.drawRightLine(true);	
    	}
    	
    	// CategoryMenu's click handler checks this GONE state when the first button is selected.
    	mCurrentLocationButton.setVisibility(!enable ? View.GONE : View.VISIBLE);
    }
    
    public void setCurrentLocationButtonBackground(int resId) {
    	mCurrentLocationButton.setBackgroundResource(resId);
    }
    
    /**
     * Uses fixed here-images instead of a name-based lookup.
     */
    public void setCurrentButtonSelected(boolean selected) {
    	mCurrentLocationButton.setSelected(selected);
    	if(selected) {
    		
    		mCurrentLocationButton.setBackgroundResource(R.drawable.category_on_here);
    	}
    	else {
    		mCurrentLocationButton.setBackgroundResource(R.drawable.category_off_here);
    	}
    }
    
    public void setMenuListener(CategoryMenuListener categoryMenuListener) {
    	mCategoryMenuListener = categoryMenuListener;
    }
    
    //뷰를 지정해서 카테고리를 변경해줌.
    public void selectedButton(ArrayList<String> list) {
    	
    	// Applies each entry in order. An entry equal to ListType.ALL, ignoring case, selects
    	// buttons 1 onward. Any other entry deselects button 0 and selects each button whose name
    	// matches, hiding the right line of the button before it. Other buttons are not
    	// deselected, so earlier selections remain, and an unknown name only deselects button 0.
    	if(list == null || list.isEmpty())
    		return ;
    	
    	for(String data : list) {
    		if(data.equalsIgnoreCase(ListType.ALL.getType())) { //전체라 하면 자치구 전체 돌면서 선택처리.
	   			for(int i=1;i < groupMenuButton.length; i++) {
	   				CustomButton button = groupMenuButton[i];
	                button.setSelected(true);
	                button.setBackgroundResource(getGroupMenuButtonImageId(i, true));
	   			}
    		} else {
        		groupMenuButton[0].setSelected(false);
        		groupMenuButton[0].setBackgroundResource(getGroupMenuButtonImageId(0, false));
				for(int i=1; i < groupMenuButton.length; i++) {
					if(data.equalsIgnoreCase(getGroupName(i))) {
						CustomButton button = groupMenuButton[i];
		                button.setSelected(true);
		                button.setBackgroundResource(getGroupMenuButtonImageId(i, true));
		                
		                //이전 버튼이 선택이 안되어 있을 수 있는 경우도 있을때..
		                CustomButton prevButton = groupMenuButton[i-1];
		                prevButton.drawRightLine(false);
					}
				}
    		}
    	}
    }
    
    //선택된 버튼 리스트를 받아서 버튼 이름을 반환함.
    //버튼 클래스로 판단하지 않고, 버튼의 클릭 상태로 판단.
    public ArrayList<String> getGroupMenuClickList() {
    	// Returns the names of selected buttons in index order. Slots not yet created are skipped,
    	// so between creating a menu and drawing it the list is empty.
    	ArrayList<String> result = new ArrayList<String>();
    	for(int i=0; i < groupMenuButton.length; i++) {
    		CustomButton button = groupMenuButton[i];
    		if(button != null && button.isSelected())
    			result.add(getGroupName(i));
    	}
    	return result;
    }
    
    /**
     * No range check is done; the index must lie within the names array.
     */
    public String getGroupName(int index) {
    	return groupMenuList[index];
    }
    
    public int getGroupingMenuWidth() {
    	return groupingMenuWidth;
    }
    
    public int getGroupingMenuHeight() {
    	return groupingMenuHeight;
    }
    
    /**
     * Each invalidate rebuilds every button's background from the current mode and selection. It
     * clears the background with a null drawable, sets the selector in MAIN mode or the on/off
     * image otherwise, then invalidates the button itself.
     */
    @Override
    public void invalidate() {
    	super.invalidate();
    	
    	if(groupMenuButton!=null) {
    		for(int i=0; i<groupMenuButton.length; i++) {
    			CustomButton button = groupMenuButton[i];
    			if(button!=null) {
    				button.setBackgroundDrawable(null);
    				if(mMode == Mode.MAIN)
    					button.setBackgroundResource(getGroupMenuButtonSelector(i));
    				else
    					button.setBackgroundResource(getGroupMenuButtonImageId(i, button.isSelected()));
    				button.invalidate();
    			}
    		}
    	}
    }
}
