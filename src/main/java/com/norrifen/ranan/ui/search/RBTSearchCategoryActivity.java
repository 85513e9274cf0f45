/*
 * Runs a tone search on an Android screen, scoped to the catalog id passed in the launching
 * intent. When that catalog returns few matches, it adds a second, unscoped search and shows both
 * result sets in one sectioned list. A search starts from the search button or the keyboard's
 * search action and passes checkSearchRequire. It then goes through changeOrder or
 * sendSearchRequest to SearchHandler and showCurrentCateResult, which may chain
 * sendSearchAllRequest, SearchAllHandler and showOtherCateResult. Both paths share the two result
 * lists, page counters and totals, plus the isSearchBack and isSearchCateBack flags, which block
 * new searches while a reply is outstanding. Paging at the list end resends whichever request
 * needSearchOtherCate selects.
 */
package com.norrifen.ranan.ui.search;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.StringUtil;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.util.ActivityUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.SearchRequest;
import com.norrifen.ranan.model.SearchResp;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.service.RBTProxy;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.widget.CustomListView;
import com.norrifen.ranan.widget.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RBTSearchCategoryActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RBTSearchCategoryActivity";

    /**
     * Pivot fraction for both arrow rotations: 0.5 of the view's own width and height, so each
     * sort arrow turns about its centre.
     */
    private static final float PRVOT_VALUE = 0.5f;

    /**
     * Applied through an InputFilter.LengthFilter in bindListener, so typing or pasting stops at
     * 64 characters.
     */
    private static final int MAX_SEARCH_INPUT_LENGTH = 64;
    
    /**
     * Threshold for widening the search: if the first catalog page reports a total of 5 or fewer
     * (zero included), showCurrentCateResult also sends the unscoped request.
     */
    private static final int MIN_CURRENT_CATEGORY_SEARCH_RESULT = 5;

    /**
     * False from sendSearchRequest until SearchHandler.handleMessage runs; while false,
     * checkSearchRequire and checkReqState refuse to start another search.
     */
    protected boolean isSearchBack = true;

    /**
     * Same gate for the unscoped request: cleared in sendSearchAllRequest and set again by
     * SearchAllHandler.handleMessage.
     */
    protected boolean isSearchCateBack = true;
    
    // =============================================================
    // find by id
    private EditText mEditTextView;

    private TextView mSearchTypeView;

    private TextView mSearchBtn;

    private View mDeleteBtn;

    private LinearLayout mSearchResultLayout;

    // pop menu's item
    private TextView mTypeNameView;

    private TextView mTypeArtistView;

    private TextView mTypeCodeView;

    /**
     * Drop-down under the search-type label holding the name, artist and code choices; its items
     * are wired to onClick in bindListener.
     */
    private PopupWindow mPopWin;

    /**
     * Turns a sort arrow from 0 to -180 degrees over 250 ms; fill-after keeps the arrow flipped
     * once the animation ends.
     */
    private RotateAnimation mFlipAnimation;

    /**
     * Turns the arrow back from -180 to 0 degrees; changeOrder picks this or the forward flip
     * depending on the column and the current direction.
     */
    private RotateAnimation mReverseFlipAnimation;

    // =============================================================

    // request params
    private String mSearchKey = null;

    /**
     * Sent as the "type" parameter: 1 after choosing song name (also the start value), 3 after
     * artist, 2 after tone code; only type 2 insists on a numeric key.
     */
    private int mSearchType = 1;

    /**
     * Page number for the catalog-scoped request; reset to 1 for every new search and advanced in
     * showCurrentCateResult only when the unscoped search is not in use.
     */
    private int mPageNo = 1;
    
    /**
     * Page number for the unscoped request; reset with mPageNo and advanced after each non-empty
     * reply in showOtherCateResult.
     */
    private int mOtherPageNo = 1;

    /**
     * Read from the "catlogid" intent extra in onCreate and sent as "key2" with every scoped
     * request.
     */
    private String mCatlogId;
    
    /**
     * Total matches the server reported for the scoped search; used in the section title, the
     * paging check in the scroll listener and isShowBottom.
     */
    private int mPtotal = 0;
    
    /**
     * Unscoped total minus the tones already held in toneList, so it counts only rows that can
     * land in the second section (see showOtherCateResult).
     */
    private int mOtherPtotal = 0;
    
    /**
     * Language the current layout was built with; refreshLayout compares it with the application's
     * language to decide whether to rebuild.
     */
    private String mLanguage;

    /**
     * UI handler instance
     */
    private Handler searchHandler = new SearchHandler(this);
    
    /**
     * Receives replies to sendSearchAllRequest, kept apart from searchHandler so each reply clears
     * its own in-flight flag.
     */
    private Handler searchAllHandler = new SearchAllHandler(this);
    
    /**
     * Search result list
     */
    private List<ToneContent> toneList = new ArrayList<ToneContent>();
    
    /**
     * Unscoped results, minus any tone whose code already appears in toneList; shown as the second
     * section.
     */
    private List<ToneContent> otherCateList = new ArrayList<ToneContent>();

    /**
     * Replaced in changeOrder and initViews, so any earlier rows vanish at once rather than when
     * the next reply arrives.
     */
    private RBTSearchAdapter resultAdapter;

    private CustomListView mSearchListView;

    /**
     * Position one past the last visible item, updated on every scroll and compared with the
     * list's end when scrolling stops.
     */
    private int mLastVisiableIndex;

    private View loadingLinear;

    private ProgressBar refreshLoading;

    private LinearLayout reTryView;

    private ImageView noSearchResultView;
    
    private TextView noSearchResultTv;

    private RelativeLayout nameLayout;

    private RelativeLayout dateLayout;

    private RelativeLayout downloadLayout;

    /**
     * Indexed by orderBy, like the arrow array; slot 0 stays null because orderBy 0 means no
     * column has been chosen yet.
     */
    private RelativeLayout[] orderLayoutArray;

    private ImageView nameArrowImg;

    private ImageView dateArrowImg;

    private ImageView downloadArrowImg;

    private ImageView[] orderArrorImgArray;
    
    /**
     * Sort column sent as "orderby": 0 until the first search, then 1 for the download column, 2
     * for date and 3 for name, as set by changeOrder.
     */
    private int orderBy = 0;

    /**
     * Sent as "ordertype" "0" when true and "1" when false; changeOrder sets it to true for
     * columns 1 and 2 and false for column 3 when a new column is picked.
     */
    private boolean isDescOrder = false;
    
    /**
     * The first search goes through changeOrder(3) so the name column is highlighted and the
     * request carries a real sort column instead of 0.
     */
    private boolean firstSearch = true;
    
    /**
     * Chooses which request paging resends, which in-flight flags checkReqState waits on, and
     * which list and total isShowBottom compares.
     */
    private boolean needSearchOtherCate = true;
    
    /**
     * Set by the text watcher: true while the box holds text, making the search button search;
     * false makes the same button finish the screen.
     */
    private boolean isClick2Search = false;

    private InputMethodManager imm;

    @Override
    public int getActivityLayout() {
        // Arabic gets its own layout resource; refreshLayout calls this again after a language
        // change.
        return isLanguageArabic() ? R.layout.rbt_search_category_layout_ar : R.layout.rbt_search_category_layout;
    };

    @Override
    public void initViews() {
        // Also run by refreshLayout after a language switch, so every view, listener and the
        // adapter are recreated here and earlier rows are not carried over.
        setContentView(getActivityLayout());

        mEditTextView = (EditText)findViewById(R.id.search_content);
        mEditTextView.setInputType(InputType.TYPE_CLASS_TEXT);
        mSearchTypeView = (TextView)findViewById(R.id.search_type);
        mSearchBtn = (TextView)findViewById(R.id.search_btn);
        mDeleteBtn = (View)findViewById(R.id.search_delete_icon);
        
        mSearchResultLayout = (LinearLayout)findViewById(R.id.search_result_layout);
        View menuView = LayoutInflater.from(this).inflate(isLanguageArabic()
 ? R.layout.search_popup_menu_ar : R.layout.search_popup_menu, null);
        mTypeNameView = (TextView)menuView.findViewById(R.id.search_tone_name);
        mTypeArtistView = (TextView)menuView.findViewById(R.id.search_artist);
        mTypeCodeView = (TextView)menuView.findViewById(R.id.search_tone_code);

        // Created unfocusable, then set focusable and outside-touchable below, with a background
        // drawable so a touch outside the popup can dismiss it.
        mPopWin = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        mPopWin.setBackgroundDrawable(new BitmapDrawable());
        mPopWin.setOutsideTouchable(true);
        mPopWin.setFocusable(true);

        mFlipAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, PRVOT_VALUE,
                Animation.RELATIVE_TO_SELF, PRVOT_VALUE);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);
        mReverseFlipAnimation = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, PRVOT_VALUE,
                Animation.RELATIVE_TO_SELF, PRVOT_VALUE);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250);
        mReverseFlipAnimation.setFillAfter(true);

        loadingLinear = (View)findViewById(R.id.search_result_load_view);
        refreshLoading = (ProgressBar)loadingLinear.findViewById(R.id.loading_progress_bar);
        reTryView = (LinearLayout)loadingLinear.findViewById(R.id.fail_tip_layout);
        // Retry starts over at page 1 with empty lists and only the scoped request; the unscoped
        // one follows from showCurrentCateResult if the total is small.
        reTryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPageNo = 1;
                mOtherPageNo = 1;
                if (checkSearchRequire()) {
                    isSearchBack = false;
                    otherCateList.clear();
                    toneList.clear();
                    showLoading();
                    sendSearchRequest();
                }
            }

        });

        noSearchResultView = (ImageView)findViewById(R.id.no_search_results);
        noSearchResultTv = (TextView)findViewById(R.id.no_search_result_tv);

        mSearchListView = (CustomListView)findViewById(R.id.search_result_list);
        resultAdapter = new RBTSearchAdapter(this, isLanguageArabic());
        mSearchListView.setAdapter(resultAdapter);
        mSearchListView.isShowLoadingProgressBar(View.GONE);
        // Fired at the end of the list, either by the list itself or by the scroll listener below;
        // checkSearchRequire rereads the key from the text box before the next page is requested.
        mSearchListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(checkSearchRequire()) {
                    if (mSearchListView != null) {
                        mSearchListView.showControll(false);
                        mSearchListView.isShowLoadingProgressBar(View.VISIBLE);
                    }
                    if(needSearchOtherCate) {
                        sendSearchAllRequest();
                    } else {
                        sendSearchRequest();
                    }
                }
            }
        });
        
        mSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                mLastVisiableIndex = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int mUnFullVisibleNum = 1;
                // With one partly visible row allowed, the end index equals the adapter's count;
                // for 11 adapter rows it is 11, matching mLastVisiableIndex when the last row is
                // on screen.
                int mEndIndex = view.getAdapter().getCount() - 1 + mUnFullVisibleNum;

                // Loads more only when scrolling has stopped at the end, the footer shows, and
                // fewer rows are loaded than both totals plus 2, the 2 allowing for the two
                // section-title rows.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastVisiableIndex == mEndIndex
                        && mSearchListView.getCount() - mSearchListView.getFooterViewsCount() < mOtherPtotal+mPtotal+2 && mSearchListView.isFooterVisiable()) {
                    mSearchListView.onRefresh();
                }
            }
        });
        
        nameLayout = (RelativeLayout)findViewById(R.id.search_radio_songname_container);
        dateLayout = (RelativeLayout)findViewById(R.id.search_radio_date_container);
        downloadLayout = (RelativeLayout)findViewById(R.id.search_radio_download_container);
        
        // Index matches orderBy: 1 download, 2 date, 3 name, as set by the onClick cases.
        orderLayoutArray = new RelativeLayout[] { null, downloadLayout , dateLayout, nameLayout };
        
        nameArrowImg = (ImageView)findViewById(R.id.search_radio_songname_arrow);
        dateArrowImg = (ImageView)findViewById(R.id.search_radio_date_arrow);
        downloadArrowImg = (ImageView)findViewById(R.id.search_radio_download_arrow);
        /* index of this array is the orderBy value */
        orderArrorImgArray = new ImageView[] { null,  downloadArrowImg, dateArrowImg, nameArrowImg };

        bindListener();
    }
    
    
    /**
     * Flattens the two result lists into adapter rows: a title row with a count, then one row per
     * tone, for each section in turn. A section with no tones adds no title row, so toneList of 3
     * and an empty otherCateList give 4 rows.
     */
    private List<SearchListItemModel> buildListContent() {
        List<SearchListItemModel> rowItems = new ArrayList<SearchListItemModel>();

        // current category result
        SearchListItemModel model = null;
        
        // The plural title is used only when the total exceeds 1; a total of 0 or 1 gets the
        // singular string.
        String CurrentCategoryTip = mPtotal > 1 ? getString(R.string.search_results_current_cate_tip) : getString(R.string.search_result_current_cate_tip);
        model = new SearchListItemModel(CurrentCategoryTip, mPtotal);
        if(!toneList.isEmpty()) {
            rowItems.add(model);
            for(ToneContent t : toneList) {
                model = new SearchListItemModel(t);
                rowItems.add(model);
            }
        }
        
        // other category result
        String otherCategoryTip = mOtherPtotal > 1 ? getString(R.string.search_results_other_cate_tip) : getString(R.string.search_result_other_cate_tip);
        // The count shown here already excludes the scoped tones, because showOtherCateResult
        // subtracts toneList's size.
        model = new SearchListItemModel(otherCategoryTip, mOtherPtotal);
        if(!otherCateList.isEmpty()) {
            rowItems.add(model);
            for(ToneContent t : otherCateList) {
                model = new SearchListItemModel(t);
                rowItems.add(model);
            }
        }
        
        return rowItems;
    }

    @Override
    public void bindListener() {
        mSearchTypeView.setOnClickListener(this);
        mTypeNameView.setOnClickListener(this);
        mTypeArtistView.setOnClickListener(this);
        mTypeCodeView.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        
        mEditTextView.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(MAX_SEARCH_INPUT_LENGTH)});
            
        mEditTextView.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            // Reads the box rather than the Editable, and flips the button between search and
            // cancel text and the delete icon between shown and gone.
            @Override
            public void afterTextChanged(Editable s) {
                if(!StringUtil.isNullOrEmpty(mEditTextView.getText().toString())) {
                    isClick2Search = true;
                    mSearchBtn.setText(getString(isLanguageArabic() ? R.string.search_title_ : R.string.search_title));
                    mDeleteBtn.setVisibility(View.VISIBLE);
                } else {
                    isClick2Search = false;
                    mSearchBtn.setText(getString(isLanguageArabic() ? R.string.shortcut_cancel_ : R.string.shortcut_cancel));
                    mDeleteBtn.setVisibility(View.GONE);
                }
            }
        });
        
        mEditTextView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEditTextView.requestFocus();
                mEditTextView.setCursorVisible(true);
                // Returning false lets the EditText still handle the touch, so the cursor lands
                // where the user tapped.
                return false;
            }
            
        });
        
        mEditTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // imm is fetched in onCreate before initViews, so it is set by the time focus
                    // can change.
                    imm.showSoftInput(mEditTextView, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        
        mEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Unlike the search button, this path leaves needSearchOtherCate as it was; the
                // lists are still emptied because changeOrder and sendSearchRequest clear them
                // when mPageNo is 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (checkSearchRequire()) {
                        mPageNo = 1;
                        mOtherPageNo = 1;
                        mSearchResultLayout.setVisibility(View.VISIBLE);
                        if(firstSearch) {
                            changeOrder(3);
                            firstSearch = false;
                        } else {
                            sendSearchRequest();
                        }
                    }
                    // Consuming only the search action leaves other editor actions to the default
                    // handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_type:
                if (mPopWin.isShowing()) {
                    mPopWin.dismiss();
                } else {
                    // Anchored below the type label, shifted right by the label's left edge and
                    // down 5 pixels.
                    mPopWin.showAsDropDown(mSearchTypeView, mSearchTypeView.getLeft(), 5);
                }
                break;
            case R.id.search_delete_icon:
                // The empty text makes the text watcher switch the button to cancel and hide this
                // icon.
                mEditTextView.setText("");
                break;
            case R.id.search_btn:
                if (isClick2Search) {
                    // search
                    if (checkSearchRequire()) {
                        mPageNo = 1;
                        mOtherPageNo = 1;
                        otherCateList.clear();
                        toneList.clear();
                        // Both requests may run again, so changeOrder and checkReqState must wait
                        // on both flags.
                        needSearchOtherCate = true;
                        mSearchResultLayout.setVisibility(View.VISIBLE);
                        if(firstSearch) {
                            // changeOrder sends the request itself, so the first search must not
                            // also call sendSearchRequest.
                            changeOrder(3);
                            firstSearch = false;
                        } else {
                            sendSearchRequest();
                        }
                    }
                } else {
                    // back
                    this.finish();
                }
                break;

            case R.id.search_tone_name:
                // Changing the type does not rerun the search; the new type is sent on the next
                // request.
                mEditTextView.setInputType(InputType.TYPE_CLASS_TEXT);
                mSearchTypeView.setText(isLanguageArabic() ? R.string.rbt_serach_songname_ : R.string.rbt_serach_songname);
                mSearchType = 1;
                mPopWin.dismiss();
                break;

            case R.id.search_artist:
                mEditTextView.setInputType(InputType.TYPE_CLASS_TEXT);
                mSearchTypeView.setText(isLanguageArabic() ? R.string.rbt_serach_singer_ : R.string.rbt_serach_singer);
                mSearchType = 3;
                mPopWin.dismiss();
                break;

            case R.id.search_tone_code:
                // Code search uses a numeric keyboard, and checkSearchPremise also rejects
                // non-numeric keys for type 2.
                mEditTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
                mSearchTypeView.setText(isLanguageArabic() ? R.string.search_toneid_ : R.string.search_toneid);
                mSearchType = 2;
                mPopWin.dismiss();
                break;
            case R.id.search_radio_download_container:
                changeOrder(1);
                break;
            case R.id.search_radio_date_container:
                changeOrder(2);
                break;
            case R.id.search_radio_songname_container:
                changeOrder(3);
                break;
            default:
                break;
        }
    }

    /**
     * Clicking the active column flips its direction, while a new column gets highlighted with its
     * default direction. Either way results restart at page 1 and are requested again. Example:
     * clicking date sets orderBy 2 with isDescOrder true, and a second click plays the forward
     * flip and sets isDescOrder false. Name starts ascending, so its forward flip marks descending
     * instead.
     */
    private void changeOrder(int i) {
        LogX.getInstance().info(TAG, "Change search order, orderBy : " + orderBy + ", clickedOrder : " + i);
        // Refused with a toast while a needed reply is outstanding, so a re-sort cannot overlap a
        // running search.
        if (checkReqState()) {
            otherCateList.clear();
            toneList.clear();
            mPageNo = 1;
            mOtherPageNo = 1;
            // A fresh adapter empties the list at once while the re-sorted results load.
            resultAdapter = new RBTSearchAdapter(this, isLanguageArabic());
            mSearchListView.setAdapter(resultAdapter);

            if (orderBy == i) {
                orderArrorImgArray[orderBy].setVisibility(View.VISIBLE);
                switch (orderBy) {
                    case 1:
                    case 2:
                        if (isDescOrder) {
                            orderArrorImgArray[i].startAnimation(mFlipAnimation);
                        } else {
                            orderArrorImgArray[i].startAnimation(mReverseFlipAnimation);
                        }
                        break;
                    case 3:
                        if (isDescOrder) {
                            orderArrorImgArray[i].startAnimation(mReverseFlipAnimation);
                        } else {
                            orderArrorImgArray[i].startAnimation(mFlipAnimation);
                        }
                        break;
                    default:
                        break;
                }
                isDescOrder = !isDescOrder;
            } else {
                orderBy = i;
                isDescOrder = false;
                for (int front = 1; front <= 3; front++) {
                    // Clearing the animation drops any kept rotation, so every arrow starts from
                    // the unturned position.
                    orderArrorImgArray[front].clearAnimation();
                    if (front == orderBy) {
                        if (orderBy == 1
                                || orderBy == 2) {
                            isDescOrder = true;
                        }
                        orderArrorImgArray[front].setVisibility(View.VISIBLE);
                        orderLayoutArray[front].setSelected(true);
                    } else {
                        orderArrorImgArray[front].setVisibility(View.INVISIBLE);
                        orderLayoutArray[front].setSelected(false);
                    }
                }
            }
            // Also rechecks the text, so a re-sort with an empty box shows the prompt and hides
            // the results instead of sending.
            if (checkSearchRequire()) {
                sendSearchRequest();
            }
        } else {
            ToastUtils.showCustomeToast(this, getString(R.string.rbt_processwait), Toast.LENGTH_LONG)
                .show();
        }
    }
    
    /**
     * Waits on the unscoped flag only while that search is in use; otherwise the scoped flag alone
     * decides.
     */
    private boolean checkReqState() {
        if(needSearchOtherCate) {
            return isSearchBack && isSearchCateBack;
        } else {
            return isSearchBack;
        }
    }

    /**
     * Loads mSearchKey from the box, so every send uses the current text. Empty text hides the
     * results and shows a prompt; tone-code searches must be numeric.
     */
    private boolean checkSearchPremise() {
        mSearchKey = mEditTextView.getText().toString();
        if (mSearchKey == null || StringUtil.isNullOrEmpty(mSearchKey)) {
            ToastUtils.showCustomeToast(this, getString(R.string.prompt_input_keywords), 0).show();
            mSearchResultLayout.setVisibility(View.GONE);
            return false;
        } else {
            if (2 == mSearchType) {
                if (!StringUtil.isNumeric(mSearchKey)) {
                    ToastUtils.showCustomeToast(this, getString(R.string.search_only_number), 0).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stricter than checkReqState: both in-flight flags must be clear whatever needSearchOtherCate
     * says.
     */
    private boolean checkSearchRequire() {
        if (checkSearchPremise()) {
            if (isSearchBack && isSearchCateBack) {
                return true;
            } else {
                ToastUtils.showCustomeToast(this, getString(R.string.rbt_processwait), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Page 1 starts a fresh result set: lists and the scoped total are cleared and the loading
     * view replaces the list. Later pages append without touching what is shown.
     */
    private void sendSearchRequest() {
        if (mPageNo == 1) {
                toneList.clear();
                otherCateList.clear();
                mPtotal = 0;
                showLoading();
        }
        isSearchBack = false;
        hideSoftInputFromWindow(mEditTextView);
        RequestParams params = new RequestParams();
        try {
            // UTF-8 is a charset every Java platform must support, so this catch does not fire in
            // practice; if it did, the key would be left out and the request still sent.
            params.addRequestParam("key", URLEncoder.encode(mSearchKey, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogX.getInstance().error(TAG, "Encode key UnsupportedEncodingException.");
            e.printStackTrace();
        }
        try {
            // Scopes the search to this screen's catalog; sendSearchAllRequest sends the same
            // query without these two parameters.
            params.addRequestParam("key2", URLEncoder.encode(mCatlogId, "UTF-8"));
            params.addRequestParam("type2", "6");
        } catch (UnsupportedEncodingException e) {
            LogX.getInstance().error(TAG, "Encode key2 UnsupportedEncodingException.");
            e.printStackTrace();
        }
        params.addRequestParam("type", mSearchType);
        params.addRequestParam("page", mPageNo);
        params.addRequestParam("size", GlobalVariable.pageSize);
        params.addRequestParam("orderby", orderBy);
        // "0" means descending and "1" ascending, following isDescOrder.
        params.addRequestParam("ordertype", isDescOrder ? "0" :"1");
        SearchRequest searchReq = new SearchRequest(getApplicationContext(), searchHandler, params);
        searchReq.sendHttpRequest();
    }
        
    /**
     * Sends the unscoped query with mOtherPageNo. It neither clears lists nor shows the loading
     * view, because it follows or extends the scoped results.
     */
    private void sendSearchAllRequest() {
        isSearchCateBack = false;
        hideSoftInputFromWindow(mEditTextView);
        RequestParams params = new RequestParams();
        try {
            params.addRequestParam("key", URLEncoder.encode(mSearchKey, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogX.getInstance().error(TAG, "Encode key UnsupportedEncodingException.");
            e.printStackTrace();
        }
        params.addRequestParam("type", mSearchType);
        params.addRequestParam("page", mOtherPageNo);
        params.addRequestParam("size", GlobalVariable.pageSize);
        params.addRequestParam("orderby", orderBy);
        params.addRequestParam("ordertype", isDescOrder ? "0" :"1");
        SearchRequest searchAllReq = new SearchRequest(getApplicationContext(), searchAllHandler, params);
        searchAllReq.sendHttpRequest();
    }

    private void showCurrentCateResult(SearchResp srp) {

        List<ToneContent> content = srp.getContent();
        mPtotal = srp.getPtotal();
        List<ToneContent> contentList = RBTProxy.handleNullOrBlank(content);
        showSuccessPage();
        
        //如果当前的分类查不出结果或者不超过5个结果，则继续查询
        if (mPageNo <= 1 && mPtotal <= MIN_CURRENT_CATEGORY_SEARCH_RESULT) {
            // Taken only on the first page with a small total. Example: mPtotal 3 keeps the 3
            // tones and asks for the unscoped results, while mPtotal 12 takes the else branch and
            // pages within the catalog. mPageNo is not advanced here, so the scoped search is
            // never paged in this case.
            needSearchOtherCate = true;
            if (contentList != null && !contentList.isEmpty() && mPtotal != 0) {
                // The list stays hidden until the unscoped reply arrives; SearchAllHandler or
                // showOtherCateResult makes it visible again.
                mSearchListView.setVisibility(View.GONE);
                for (ToneContent tc : contentList) {
                    toneList.add(tc);
                }
                resultAdapter.setSearchList(buildListContent());
            } else {
                mSearchListView.setVisibility(View.GONE);
            }
            
            // Clears isSearchCateBack, so new searches stay blocked until this reply arrives.
            sendSearchAllRequest();
        } else {
            needSearchOtherCate = false;
            
            for (ToneContent tc : contentList) {
                toneList.add(tc);
            }
            resultAdapter.setSearchList(buildListContent());
            // Only a fresh result set jumps back to the first row; appended pages keep the scroll
            // position.
            if(mPageNo == 1) {
                mSearchListView.setSelectionFromTop(0, 0);
            }
            isShowBottom();
            mPageNo++;
        }
    }
    
    private void showOtherCateResult(SearchResp srp) {
        List<ToneContent> content = srp.getContent();
        // Example: a server total of 8 with 3 tones in toneList gives 5, the most rows the second
        // section can add.
        mOtherPtotal = srp.getPtotal()-toneList.size();
        List<ToneContent> contentList = RBTProxy.handleNullOrBlank(content);
        if (contentList != null && !contentList.isEmpty() && mOtherPtotal != 0) {
            mSearchListView.setVisibility(View.VISIBLE);
            //跳过toneList中已有的数据（当前分类下的数据）
            List<String> codeList = new ArrayList<String>();
            // Codes come from the scoped tones; List.contains scans this list once for each
            // incoming tone.
            for (ToneContent tc00 : toneList) {
                codeList.add(tc00.getCcode());
            }
            for (ToneContent tc : contentList) {
                if(!codeList.contains(tc.getCcode())) {
                    otherCateList.add(tc);
                }
            }
            
            resultAdapter.setSearchList(buildListContent());
            isShowBottom();
            // Advanced only after a non-empty page, so a failed or empty reply retries the same
            // page on the next refresh.
            mOtherPageNo++;
        } else {
            // The no-results page appears only when neither section holds any tone; otherwise the
            // list shows the catalog's tones again.
            if(toneList == null || toneList.isEmpty()) {
                showNoContent();
            } else {
                mSearchListView.setVisibility(View.VISIBLE);
                isShowBottom();
            }
        }
    }
    
    /**
     * Hides the load-more footer once the active section holds its whole total. Example: mPtotal
     * 25 with 20 tones loaded keeps it; a further 5 hides it. The unscoped side compares the
     * deduplicated list size with mOtherPtotal.
     */
    private void isShowBottom() {
        int size;
        if(needSearchOtherCate) {
            size = otherCateList != null ? otherCateList.size() : 0;
            if (size >= mOtherPtotal) {
                mSearchListView.hideMoreView(true, true);
            } else {
                mSearchListView.hideMoreView(false, false);
            }
        } else {
            size = toneList != null ? toneList.size() : 0;
            if (size >= mPtotal) {
                mSearchListView.hideMoreView(true, true);
            } else {
                mSearchListView.hideMoreView(false, false);
            }
        }
    }

    /**
     * The four show methods switch between loading, error, no-results and list, so only one of
     * these states is on screen at a time.
     */
    private void showLoading() {
        loadingLinear.setVisibility(View.VISIBLE);
        reTryView.setVisibility(View.GONE);
        refreshLoading.setVisibility(View.VISIBLE);
        noSearchResultView.setVisibility(View.GONE);
        noSearchResultTv.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.GONE);
    }

    /**
     * Shows the retry layout, whose click handler in initViews restarts the search from page 1.
     */
    private void showErrorPage() {
        loadingLinear.setVisibility(View.VISIBLE);
        reTryView.setVisibility(View.VISIBLE);
        refreshLoading.setVisibility(View.GONE);
        noSearchResultView.setVisibility(View.GONE);
        noSearchResultTv.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.GONE);
    }
    
    private void showNoContent() {
        loadingLinear.setVisibility(View.GONE);
        noSearchResultView.setVisibility(View.VISIBLE);
        noSearchResultTv.setVisibility(View.VISIBLE);
        mSearchListView.setVisibility(View.GONE);
    }

    private void showSuccessPage() {
        loadingLinear.setVisibility(View.GONE);
        noSearchResultView.setVisibility(View.GONE);
        noSearchResultTv.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        // The locale is applied before super.onCreate so resources loaded afterwards use the
        // chosen language.
        mLanguageSetter.setLocale(this, getLanguage());
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The launching intent must carry extras; getExtras() is dereferenced without a check.
        mCatlogId = getIntent().getExtras().getString("catlogid");
        initViews();
        mLanguage = mLanguageSetter.getLanguage();
    }

    @Override
    protected boolean isNeedFinishPage() {
        return true;
    }

    @Override
    protected void refreshLayout() {
        // Rebuilds only when the application's language differs from the one this layout was built
        // with.
        if(mLanguage.equals(RBTApplication.getInstance().getLanguageSetter().getLanguage())) {
            return;
        }
        LogX.getInstance().info(TAG, "refreshLayout");
        ActivityUtils.restoreActivityView(this, getActivityLayout());
        initViews();
        mLanguage = RBTApplication.getInstance().getLanguageSetter().getLanguage();
    }

    /**
     * Search handler
     */
    public class SearchHandler extends CommonResponseHandler<RBTSearchCategoryActivity> {

        /**
         * Handles replies to the scoped request, calling the enclosing activity's fields and
         * methods directly.
         */
        public SearchHandler(Object object) {
            super((RBTSearchCategoryActivity)object);
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared before the base handler dispatches to handleSuccess or handleError, so the
            // gate opens on success and on failure alike.
            isSearchBack = true;
            if (mSearchListView != null) {
                mSearchListView.showControll(false);
                mSearchListView.isShowLoadingProgressBar(View.GONE);
            }
            super.handleMessage(msg);
        }

        @Override
        protected void handleSuccess(Object obj) {
            showCurrentCateResult((SearchResp)obj);
        }

        @Override
        protected boolean handleError(int errcode) {
            // Only a first-page failure replaces the screen; a failed later page keeps the rows
            // already loaded.
            if (mPageNo == 1) {
                // 100002: no search result
                if (100002 != errcode) {
                    showErrorPage();
                } else {
                    showNoContent();
                }
            }
            return super.handleError(errcode);
        }

        @Override
        protected void handleInterfaceErrorCode(int code) {

        }
    }
    
    /**
     * Search all handler
     */
    public class SearchAllHandler extends CommonResponseHandler<RBTSearchCategoryActivity> {

        /**
         * Handles replies to the unscoped request, mirroring SearchHandler but clearing
         * isSearchCateBack.
         */
        public SearchAllHandler(Object object) {
            super((RBTSearchCategoryActivity)object);
        }

        @Override
        public void handleMessage(Message msg) {
            isSearchCateBack = true;
            if (mSearchListView != null) {
                mSearchListView.showControll(false);
                mSearchListView.isShowLoadingProgressBar(View.GONE);
            }
            super.handleMessage(msg);
        }

        @Override
        protected void handleSuccess(Object obj) {
            showOtherCateResult((SearchResp)obj);
        }

        @Override
        protected boolean handleError(int errcode) {
            // Both lists must be empty for the error or no-results page. Otherwise the list,
            // hidden by showCurrentCateResult, is shown again with the rows it already holds.
            if (toneList.isEmpty() && otherCateList.isEmpty()) {
                // 100002: no search result
                if (100002 != errcode) {
                    showErrorPage();
                } else {
                    showNoContent();
                }
            } else {
                mSearchListView.setVisibility(View.VISIBLE);
            }
            return super.handleError(errcode);
        }

        @Override
        protected void handleInterfaceErrorCode(int code) {

        }
    }

}
