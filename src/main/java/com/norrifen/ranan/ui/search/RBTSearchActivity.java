/*
 * Runs a ringtone search screen with two sequential queries behind one list. For name or code
 * searches it first pages through tone boxes (albums) with QueryToneboxRequest; once they are
 * exhausted, it pages through individual tones with SearchRequest. Artist searches skip the album
 * phase. The flag isSearchAlbumFinished decides which request a scroll-to-bottom refresh sends.
 * The isSearchBack and isSearchAlbumBack flags block a new search while a reply is pending. Both
 * result lists are merged by buildListContent into a single adapter list, with a title row before
 * each group, and sorted by the column chosen in changeOrder.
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
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.util.ActivityUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.QueryToneboxRequest;
import com.norrifen.ranan.logic.request.SearchRequest;
import com.norrifen.ranan.model.QueryToneBoxResp;
import com.norrifen.ranan.model.SearchResp;
import com.norrifen.ranan.model.ToneBox;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.service.RBTProxy;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.widget.CustomListView;
import com.norrifen.ranan.widget.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves every clickable view: the search button, the clear icon, the popup's three
 * search-type entries, the type label, and the three sort headers. Each sort header is matched
 * under both its normal and its Arabic-layout id.
 */
public class RBTSearchActivity extends BaseActivity implements
        android.view.View.OnClickListener
{
    
    private static final String TAG = "RBTSearchActivity";
    
    /**
     * Applied as an InputFilter.LengthFilter in bindListener, so typed or pasted text is truncated
     * to 64 characters before it reaches the search key.
     */
    private static final int MAX_SEARCH_INPUT_LENGTH = 64;
    
    private InputMethodManager imm;
    
    private EditText mEditTextView;
    private TextView mSearchTypeView;
    private TextView mSearchBtn;
    private View mDeleteBtn;
    private PopupWindow mPopWin;
    private TextView mTypeNameView;
    private TextView mTypeArtistView;
    private TextView mTypeCodeView;
    
    private CustomListView mSearchListView;
    private LinearLayout mSearchResultLayout;
    private View loadingLinear;
    private ProgressBar refreshLoading;
    private LinearLayout retryLayout;
    
    private TextView noSearchResultTv;
    private ImageView noSearchResultView;
    
    private RBTSearchAdapter resultAdapter;
    
    /**
     * Each flag is cleared when its request is sent and set again in the matching handler's
     * handleMessage. checkSearchRequire refuses to start a search unless both are true.
     */
    protected boolean isSearchBack = true;
    protected boolean isSearchAlbumBack = true;
    /**
     * Becomes true once the album phase is over: when the album reply is empty or its last page
     * has arrived, or for an artist search. After that, paging requests go to the tone search
     * only.
     */
    protected boolean isSearchAlbumFinished = false;
    /**
     * Set by the text watcher: true when the box holds text, so the button searches; false when it
     * is empty, so the same button closes the screen.
     */
    protected boolean isClick2Search = false;
    
    private String mSearchKey = null;
    /**
     * Search type: 1 is tone name, 2 is tone code (numeric only), 3 is artist. The popup entries
     * in onClick set it. Only types 1 and 2 go through the album search.
     */
    private int mSearchType = 1;
    
    // 搜索铃音
    private int mPageNo = 1;
    // 搜索铃音盒
    private int mAlbumPageNo = 1;
    
    /**
     * Total tone count reported by the last tone reply. Together with mAlbumPtotal it sizes the
     * title rows and bounds how many rows the list may still load.
     */
    private int mPtotal = 0;
    
    private int mAlbumPtotal = 0;
    
    /**
     * Position just past the last visible row, updated in onScroll. It is compared with the
     * adapter count to detect that the user has reached the bottom.
     */
    private int mLastVisiableIndex;
    
    /** 彩箱搜索铃音回调handler */
    private Handler searchHandler = new SearchHandler(this);
    /** 彩箱搜索铃音盒回调handler */
    private Handler searchAlbumHandler = new SearchAlbumHandler(this);
    /**
     * Accumulated results across pages. Each list is cleared when a new search starts and again
     * when its page 1 reply arrives.
     */
    private List<ToneContent> toneList = new ArrayList<ToneContent>();
    private List<ToneBox> albumList = new ArrayList<ToneBox>();
    
    /**
     * Sort column: 1 is download count, 2 is date, 3 is name, and 0 means no sort chosen yet. It
     * doubles as the index into orderLayoutArray and orderArrorImgArray.
     */
    private int orderBy = 0;
    private boolean isDescOrder = false;
    
    private RelativeLayout nameLayout;
    private RelativeLayout dateLayout;
    private RelativeLayout downloadLayout;
    private RelativeLayout[] orderLayoutArray;
    
    private ImageView dateArrowImg;
    private ImageView nameArrowImg;
    private ImageView downloadArrowImg;
    private ImageView[] orderArrorImgArray;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    
    /**
     * The first search made from the keyboard or button goes through changeOrder(3), which selects
     * name sorting and sends the request itself.
     */
    private boolean firstSearch = true;
    /**
     * Language in effect when the views were last built. refreshLayout compares it with the
     * application's current language to decide whether to rebuild.
     */
    private String mLanguage;
    
    @Override
    public int getActivityLayout()
    {
        // Arabic uses its own layout. Its views carry ids ending in an underscore, which is why
        // many lookups below choose between two ids.
        return isLanguageArabic() ? R.layout.rbt_search_layout_ar
                : R.layout.rbt_search_layout;
    }
    
    @Override
    public void initViews()
    {
        mEditTextView = (EditText) findViewById(R.id.search_content);
        mEditTextView.setInputType(InputType.TYPE_CLASS_TEXT);
        
        mSearchTypeView = (TextView) findViewById(R.id.search_type);
        mSearchBtn = (TextView) findViewById(R.id.search_btn);
        mDeleteBtn = findViewById(R.id.search_delete_icon);
        
        mSearchResultLayout = (LinearLayout) findViewById(isLanguageArabic() ? R.id.search_result_layout_
                : R.id.search_result_layout);
        
        // 搜索类型弹出菜单
        View view = LayoutInflater.from(this).inflate(
                isLanguageArabic() ? R.layout.search_popup_menu_ar
                        : R.layout.search_popup_menu, null);
        mTypeNameView = (TextView) view.findViewById(R.id.search_tone_name);
        mTypeArtistView = (TextView) view.findViewById(R.id.search_artist);
        mTypeCodeView = (TextView) view.findViewById(R.id.search_tone_code);
        
        mPopWin = new PopupWindow(view,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                false);
        // A background drawable is set so that, with outside touch enabled, tapping outside the
        // popup dismisses it.
        mPopWin.setBackgroundDrawable(new BitmapDrawable());
        mPopWin.setOutsideTouchable(true);
        mPopWin.setFocusable(true);
        
        // 初始化按钮翻转动画
        mFlipAnimation = new RotateAnimation(0,
                -180,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        // Flip turns the arrow from 0 to -180 degrees about its centre, and the reverse animation
        // turns it back. changeOrder plays one or the other to show that the sort direction has
        // flipped.
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250L);
        mFlipAnimation.setFillAfter(true); // 动画终止时停留在最后一帧，不然会回到没有执行前的状态
        // 初始化按钮反向翻转动画
        mReverseFlipAnimation = new RotateAnimation(-180,
                0,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(250L);
        mReverseFlipAnimation.setFillAfter(true); // 动画终止时停留在最后一帧，不然会回到没有执行前的状态
        
        loadingLinear = findViewById(isLanguageArabic() ? R.id.search_result_load_view_
                : R.id.search_result_load_view);
        refreshLoading = (ProgressBar) loadingLinear.findViewById(R.id.loading_progress_bar);
        retryLayout = (LinearLayout) loadingLinear.findViewById(R.id.fail_tip_layout);
        noSearchResultView = (ImageView) findViewById(isLanguageArabic() ? R.id.no_search_results_
                : R.id.no_search_results);
        noSearchResultTv = (TextView) findViewById(isLanguageArabic() ? R.id.no_search_result_tv_
                : R.id.no_search_result_tv);
        mSearchListView = (CustomListView) findViewById(isLanguageArabic() ? R.id.search_result_list_
                : R.id.search_result_list);
        resultAdapter = new RBTSearchAdapter(this, isLanguageArabic());
        mSearchListView.setAdapter(resultAdapter);
        // The loading footer stays hidden until a refresh turns it on. The handlers hide it again
        // when a reply arrives.
        mSearchListView.isShowLoadingProgressBar(View.GONE);
        
        nameLayout = (RelativeLayout) findViewById(isLanguageArabic() ? R.id.search_radio_songname_container_
                : R.id.search_radio_songname_container);
        dateLayout = (RelativeLayout) findViewById(isLanguageArabic() ? R.id.search_radio_date_container_
                : R.id.search_radio_date_container);
        downloadLayout = (RelativeLayout) findViewById(isLanguageArabic() ? R.id.search_radio_download_container_
                : R.id.search_radio_download_container);
        // Index 0 is null so that the orderBy values 1 to 3 index the arrays directly. changeOrder
        // only touches indexes 1 to 3.
        orderLayoutArray = new RelativeLayout[] {
                null, downloadLayout, dateLayout, nameLayout
        };
        // Name sorting is shown as selected from the start, matching the changeOrder(3) that the
        // first search performs.
        nameLayout.setSelected(true);
        
        nameArrowImg = (ImageView) findViewById(R.id.search_radio_songname_arrow);
        dateArrowImg = (ImageView) findViewById(R.id.search_radio_date_arrow);
        downloadArrowImg = (ImageView) findViewById(R.id.search_radio_download_arrow);
        orderArrorImgArray = new ImageView[] {
                null, downloadArrowImg, dateArrowImg, nameArrowImg
        };
    }
    
    @Override
    public void bindListener()
    {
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
            new InputFilter.LengthFilter(MAX_SEARCH_INPUT_LENGTH)
        });
        mEditTextView.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after every edit, including setText("") from the clear icon. That way the
                // button label, the clear icon and isClick2Search always reflect whether the box
                // is empty.
                String temp = mEditTextView.getText().toString();
                if (!StringUtil.isNullOrEmpty(temp))
                {
                    isClick2Search = true;
                    mSearchBtn.setText(getString(isLanguageArabic() ? R.string.search_title_
                            : R.string.search_title));
                    mDeleteBtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    isClick2Search = false;
                    mSearchBtn.setText(getString(isLanguageArabic() ? R.string.shortcut_cancel_
                            : R.string.shortcut_cancel));
                    mDeleteBtn.setVisibility(View.GONE);
                }
            }
        });
        
        retryLayout.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Retry restarts both phases from page 1, but only if the key is valid and no
                // request is pending. Otherwise checkSearchRequire shows a toast and nothing is
                // reset beyond the page counters.
                mPageNo = 1;
                mAlbumPageNo = 1;
                isSearchAlbumFinished = false;
                if (checkSearchRequire())
                {
                    albumList.clear();
                    toneList.clear();
                    // Artist searches go straight to the tone search and need the spinner shown
                    // here. sendSearchAlbumRequest shows it itself for page 1.
                    if (3 == mSearchType)
                    {
                        isSearchAlbumFinished = true;
                        showLoading();
                        sendSearchRequest();
                    }
                    else
                    {
                        sendSearchAlbumRequest();
                    }
                    
                }
            }
        });
        
        mSearchListView.setOnRefreshListener(new CustomListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Fired by the list when more rows are wanted. It continues whichever phase is
                // current, using the page counter that the last successful reply advanced.
                if (checkSearchRequire())
                {
                    if (mSearchListView != null)
                    {
                        mSearchListView.showControll(false);
                    }
                    if (isSearchAlbumFinished)
                    {
                        sendSearchRequest();
                    }
                    else
                    {
                        Logger.i(TAG , "Load more album data!");
                        sendSearchAlbumRequest();
                    }
                }
            }
        });
        
        mSearchListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // The count of getAdapter() is compared with mLastVisiableIndex. Loading starts
                // only when the view is idle, the last item is on screen, and fewer rows are shown
                // than albums plus tones plus their two title rows. For example, with 5 albums and
                // 20 tones the list stops asking for more at 27 rows.
                int itemsLastIndex = view.getAdapter().getCount() - 1;
                int lastIndex = itemsLastIndex + 1;// if add footer the last
                                                   // item is foot
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mLastVisiableIndex == lastIndex
                        && ((mSearchListView.getCount() - mSearchListView.getFooterViewsCount()) < (mAlbumPtotal
                                + mPtotal + 2)))
                {
                    
                    if (mSearchListView.isFooterVisiable())
                    {
                        
                        Logger.i(TAG, "Search list on refresh.");
                        mSearchListView.onRefresh();
                    }
                }
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
                // For example, first visible 10 with 8 visible rows gives 18, one past the last
                // visible position.
                mLastVisiableIndex = firstVisibleItem + visibleItemCount;
                
            }
            
        });
        
        // Returning false leaves the touch to the EditText, so the cursor still moves to the tap
        // point after focus is requested.
        mEditTextView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mEditTextView.requestFocus();
                mEditTextView.setCursorVisible(true);
                return false;
            }
        });
        
        mEditTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus) {
                    // The imm field is fetched in onCreate before bindListener runs, so it is set
                    // by the time focus can change.
                    RBTSearchActivity.this.imm.showSoftInput(mEditTextView,InputMethodManager.SHOW_IMPLICIT);
                } 
            }
        });
        
        mEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard's search action is consumed (return true). Other actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (checkSearchRequire())
                    {
                        albumList.clear();
                        toneList.clear();
                        mPageNo = 1;
                        mAlbumPageNo = 1;
                        isSearchAlbumFinished = false;
                        mSearchResultLayout.setVisibility(View.VISIBLE);
                        // The first search delegates to changeOrder(3), which resets the lists and
                        // sends the request. Later searches keep the current sort and send
                        // directly.
                        if(firstSearch){
                            changeOrder(3);
                            firstSearch = false;
                        }else{
                            if (3 == mSearchType)
                            {
                                isSearchAlbumFinished = true;
                                showLoading();
                                sendSearchRequest();
                            }
                            else
                            {
                                sendSearchAlbumRequest();
                            }
                        }


                    }
                    return true;
                }
                return false;
            }
            
        });
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.search_btn:
                // When the box is empty the button reads cancel, and tapping it closes the screen.
                if (isClick2Search)
                {
                    if (checkSearchRequire())
                    {
                        mPageNo = 1;
                        mAlbumPageNo = 1;
                        albumList.clear();
                        toneList.clear();
                        isSearchAlbumFinished = false;
                        mSearchResultLayout.setVisibility(View.VISIBLE);

                        // Return here because changeOrder already sent the request. Falling
                        // through would send it a second time.
                        if(firstSearch){
                            changeOrder(3);
                            firstSearch = false;
                            return;
                        }

                        // A fresh adapter drops the rows of the previous search before the new
                        // replies arrive.
                        resultAdapter = new RBTSearchAdapter(this, isLanguageArabic());
                        mSearchListView.setAdapter(resultAdapter);
                        if (3 == mSearchType)
                        {
                            isSearchAlbumFinished = true;
                            showLoading();
                            sendSearchRequest();
                        }
                        else
                        {
                            sendSearchAlbumRequest();
                        }


                    }
                }
                else
                {
                    finish();
                }
                break;
            
            case R.id.search_delete_icon:
                mEditTextView.setText("");
                break;
            
            case R.id.search_artist:
                // Each type entry updates the label, moves the cursor to the end of the text
                // (changing the input type can reset it), and records mSearchType. Tone code
                // switches the keyboard to numbers.
                mEditTextView.setInputType(InputType.TYPE_CLASS_TEXT);
                mSearchTypeView.setText(isLanguageArabic() ? R.string.rbt_serach_singer_
                        : R.string.rbt_serach_singer);
                mEditTextView.setSelection(mEditTextView.getText().toString()
                        .length());
                mSearchType = 3;
                mPopWin.dismiss();
                break;
            
            case R.id.search_tone_name:
                mEditTextView.setInputType(InputType.TYPE_CLASS_TEXT);
                mSearchTypeView.setText(isLanguageArabic() ? R.string.rbt_serach_songname_
                        : R.string.rbt_serach_songname);
                mEditTextView.setSelection(mEditTextView.getText().toString()
                        .length());
                mSearchType = 1;
                mPopWin.dismiss();
                break;
            case R.id.search_tone_code:
                mEditTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
                mSearchTypeView.setText(isLanguageArabic() ? R.string.search_toneid_
                        : R.string.search_toneid);
                mEditTextView.setSelection(mEditTextView.getText().toString()
                        .length());
                mSearchType = 2;
                mPopWin.dismiss();
                break;
            
            case R.id.search_type:
                if (mPopWin.isShowing())
                {
                    mPopWin.dismiss();
                }
                else
                {
                    // Shows the popup below the type label, shifted right by the label's left
                    // offset and down by 5 pixels.
                    mPopWin.showAsDropDown(mSearchTypeView,
                            mSearchTypeView.getLeft(),
                            5);
                }
                break;
            
            case R.id.search_radio_download_container:
            case R.id.search_radio_download_container_:
                if (checkSearchRequire())
                {
                    changeOrder(1);
                }

                break;
            case R.id.search_radio_date_container:
            case R.id.search_radio_date_container_:
                if (checkSearchRequire())
                {
                    changeOrder(2);
                }
                break;
            case R.id.search_radio_songname_container:
            case R.id.search_radio_songname_container_:
                if (checkSearchRequire())
                {
                    changeOrder(3);
                }
                break;
        }
    }
    
    /**
     * Resets both result lists and page counters, then either flips the direction of the current
     * sort column or switches to a new column, and finally restarts the search. Sort headers reach
     * it only through checkSearchRequire. The first search reaches it after the same check.
     */
    private void changeOrder(final int clickedOrder)
    {
        LogX.getInstance().info(TAG,
                "Change search order, orderBy : " + orderBy
                    + ", clickedOrder : " + clickedOrder);
        albumList.clear();
        toneList.clear();
        mPageNo = 1;
        mAlbumPageNo = 1;
        isSearchAlbumFinished = false;
        resultAdapter = new RBTSearchAdapter(this, isLanguageArabic());
        mSearchListView.setAdapter(resultAdapter);
        
        // Clicking the active column toggles the direction. The arrow plays flip when leaving the
        // column's default direction (ascending for name, descending for date and download) and
        // reverse when returning to it. This keeps the arrow's unrotated pose meaning the default.
        if (orderBy == clickedOrder)
        {
            orderArrorImgArray[orderBy].setVisibility(View.VISIBLE);
            switch (orderBy)
            {
                case 3:
                    if (isDescOrder)
                    {
                        orderArrorImgArray[clickedOrder].startAnimation(mReverseFlipAnimation);
                    }
                    else
                    {
                        orderArrorImgArray[clickedOrder].startAnimation(mFlipAnimation);
                    }
                    break;
                
                case 2:
                case 1:
                    if (isDescOrder)
                    {
                        orderArrorImgArray[clickedOrder].startAnimation(mFlipAnimation);
                    }
                    else
                    {
                        orderArrorImgArray[clickedOrder].startAnimation(mReverseFlipAnimation);
                    }
                    break;
                
                default:
                    break;
            }
            isDescOrder = !isDescOrder;
        }
        else
        {
            // Choosing a new column clears every arrow's rotation, so each arrow is back in its
            // default pose. The chosen column's arrow is shown and the others are hidden. Date and
            // download start descending; name starts ascending.
            orderBy = clickedOrder;
            isDescOrder = false;
            for (int i = 1; i <= 3; i ++ )
            {
                orderArrorImgArray[i].clearAnimation();
                if (i == orderBy)
                {
                    if (orderBy == 2
                            || orderBy == 1)
                    {
                        isDescOrder = true;
                    }
                    orderArrorImgArray[i].setVisibility(View.VISIBLE);
                    orderLayoutArray[i].setSelected(true);
                }
                else
                {
                    orderArrorImgArray[i].setVisibility(View.INVISIBLE);
                    orderLayoutArray[i].setSelected(false);
                }

            }
        }
        // Same dispatch as the search button: artist searches query tones only, and the others
        // start with albums.
        if(3 == mSearchType){
            isSearchAlbumFinished = true;
            showLoading();
            sendSearchRequest();
        }else{
            sendSearchAlbumRequest();
        }

    }
    
    /**
     * Reads the key from the box into mSearchKey, which both request builders use. An empty key
     * hides the results area; a tone-code search also requires digits only. Either failure shows a
     * toast and returns false.
     */
    private boolean checkSearchPremise()
    {
        mSearchKey = mEditTextView.getText().toString();
        if (mSearchKey == null || StringUtil.isNullOrEmpty(mSearchKey))
        {
            ToastUtils.showCustomeToast(this,
                    this.getString(R.string.prompt_input_keywords),
                    Toast.LENGTH_SHORT).show();
            mSearchResultLayout.setVisibility(View.GONE);
            return false;
        }

        if (2 == mSearchType)
        {
            if (!StringUtil.isNumeric(mSearchKey))
            {
                ToastUtils.showCustomeToast(this,
                        this.getString(R.string.search_only_number),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        
        return true;
    }
    
    private boolean checkSearchRequire()
    {
        if (checkSearchPremise())
        {
            // While either request is outstanding, a new search is refused with a "please wait"
            // toast. Otherwise replies from two searches could be mixed into the same lists.
            if (isSearchBack && isSearchAlbumBack)
            {
                return true;
            }
            ToastUtils.showCustomeToast(this,
                    this.getString(R.string.rbt_processwait),
                    Toast.LENGTH_LONG).show();
        }
        
        return false;
    }
    
    /**
     * Builds and sends one page of the tone search. The key is URL-encoded as UTF-8; type, page,
     * page size, sort column and direction come from the current fields. The reply arrives on
     * searchHandler.
     */
    private void sendSearchRequest()
    {
        // Cleared before sending; SearchHandler.handleMessage sets it again whatever the outcome.
        isSearchBack = false;
        hideSoftInputFromWindow(mEditTextView);
        
        RequestParams params = new RequestParams();
        try
        {
            params.addRequestParam("key",
                    URLEncoder.encode(mSearchKey, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is a charset every Java platform must support. If encoding did fail, the
            // request would still be sent without a key parameter.
            LogX.getInstance().error(TAG,
                    "Encode key UnsupportedEncodingException.");
            e.printStackTrace();
        }
        params.addRequestParam("type", mSearchType);
        params.addRequestParam("page", mPageNo);
        params.addRequestParam("size", GlobalVariable.pageSize);
        params.addRequestParam("orderby", orderBy);
        // The tone search encodes descending as "0" and ascending as "1", unlike the album search
        // below.
        params.addRequestParam("ordertype", isDescOrder ? "0" : "1");
        SearchRequest request = new SearchRequest(getApplicationContext(),
                searchHandler,
                params);
        
        request.sendHttpRequest();
        
    }

    private void sendSearchAlbumRequest()
    {
        // Sends one page of the tone-box search. The spinner replaces the list only on page 1, so
        // loading later pages keeps the rows already shown.
        isSearchAlbumBack = false;
        if(mAlbumPageNo == 1){
            showLoading();
        }
        hideSoftInputFromWindow(mEditTextView);
        // 铃音盒接口的排序字段
        int orderType = 0;
        // Maps the screen's sort column to the tone-box field codes: name 3 to 2, date 2 to 4,
        // downloads 1 to 6. An unset column (0) is sent as 0.
        switch (orderBy)
        {
            case 3:
                orderType = 2;
                break;

            case 2:
                orderType = 4;
                break;

            case 1:
                orderType = 6;
                break;
            default:
                break;
        }
        RequestParams params = new RequestParams();
        params.addRequestParam("toneboxtype",
                "1");
        params.addRequestParam("page", mAlbumPageNo);
        params.addRequestParam("size", GlobalVariable.pageSize);
        params.addRequestParam("orderby", orderType);
        // The tone-box search encodes descending as "2" and ascending as "1".
        params.addRequestParam("ordertype", isDescOrder ? "2"
                : "1");
        params.addRequestParam("lang",
                mLanguageSetter.getLanguage());
        // The key is sent as a name filter for name searches and as a box code for code searches.
        // Artist searches never reach this method.
        if(mSearchType == 1){
            try
            {
                params.addRequestParam("name", URLEncoder.encode(mSearchKey, "UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                LogX.getInstance().error(TAG,
                        "Encode key UnsupportedEncodingException.");
                e.printStackTrace();
            }
        }else if(mSearchType == 2){
            try
            {
                params.addRequestParam("toneboxcode",
                        URLEncoder.encode(mSearchKey, "UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                LogX.getInstance().error(TAG,
                        "Encode key UnsupportedEncodingException.");
                e.printStackTrace();
            }
        }

        QueryToneboxRequest request = new QueryToneboxRequest(getApplicationContext(),
                searchAlbumHandler,
                params);
        
        request.sendHttpRequest();
        
    }
    
    /**
     * Handles one tone page. It cleans the rows with RBTProxy.handleNullOrBlank, appends them,
     * rebuilds the combined list, and shows the load-more footer only while fewer tones than
     * mPtotal are held.
     */
    private void showSearchResult(SearchResp searchResp)
    {
        List<ToneContent> results = searchResp.getContent();
        mPtotal = searchResp.getPtotal();
        List<ToneContent> refinedResults = RBTProxy.handleNullOrBlank(results);
        
        // An empty page or a zero total ends paging. The empty view is shown only if no albums are
        // listed either, so album rows from the first phase stay visible.
        if (null == refinedResults || refinedResults.isEmpty()
                || mPtotal == 0)
        {
            mSearchListView.hideMoreView(true, true);
            
            if (null == albumList || albumList.isEmpty())
            {
                showNoContent();
            }
            return;
        }
        
        showSuccessPage();

        // Page 1 starts a new tone list, dropping rows left from a previous search that used the
        // same lists.
        if (1 == mPageNo)
        {
            toneList.clear();
        }
        
        for (ToneContent temp : refinedResults)
        {
            toneList.add(temp);
        }
        
        resultAdapter.setSearchList(buildListContent());
        
        // For example, a total of 45 with 40 rows held keeps the footer; after the next page
        // brings 45 it is hidden.
        if (toneList.size() >= mPtotal)
        {
            mSearchListView.hideMoreView(true, true);
        }
        else
        {
            mSearchListView.hideMoreView(false, false);
        }
        
        // Advanced only after a non-empty page, so a failed or empty reply leaves the next request
        // on the same page.
        mPageNo++ ;
        
    }
    
    /**
     * Handles one tone-box page. It appends the rows, rebuilds the combined list, and decides
     * whether to stay in the album phase or start the tone search.
     */
    private void showAlbumResult(QueryToneBoxResp toneBoxResp)
    {
        List<ToneBox> results = toneBoxResp.getContent();
        mAlbumPtotal = toneBoxResp.getPtotal();
        List<ToneBox> refinedResults = RBTProxy.handleToneBoxNullOrBlank(results);
        // 彩箱搜索结果为空
        if (null == refinedResults || refinedResults.isEmpty()
                || mAlbumPtotal == 0)

        {
            // No tone boxes matched, so the album phase ends at once and the tone search starts
            // from its first page behind the spinner.
            isSearchAlbumFinished = true;
            showLoading();
            sendSearchRequest();
            return;
        }
        
        showSuccessPage();

        if (1 == mAlbumPageNo)
        {
            albumList.clear();
        }
        
        for (ToneBox temp : refinedResults)
        {
            albumList.add(temp);
        }
        
        resultAdapter.setSearchList(buildListContent());
        
        if (albumList.size() >= mAlbumPtotal)
        {
            mSearchListView.hideMoreView(true, true);
        }
        else
        {
            mSearchListView.hideMoreView(false, false);
        }
        Logger.i(TAG , "Show album result, mAlbumPtotal : " + mAlbumPtotal + ", mAlbumPageNo : " + mAlbumPageNo);
        // Last album page check. With a page size of 20 and 35 boxes, page 1 gives 20, which is
        // below 35, so paging continues; page 2 gives 40, which reaches 35, so the tone search
        // starts. The spinner is not shown here, so the albums stay on screen while tones load.
        if(mAlbumPageNo * GlobalVariable.pageSize >= mAlbumPtotal){
            isSearchAlbumFinished = true;
            sendSearchRequest();
        }
        
        // Advanced after the check above, which compares the page just shown.
        mAlbumPageNo++ ;
        
    }
    
    /**
     * Builds the flat adapter list. The album title row (singular or plural text chosen by
     * mAlbumPtotal) comes first with every album, then the tone title row with every tone. A group
     * with no rows gets no title.
     */
    private List<SearchListItemModel> buildListContent()
    {
        
        List<SearchListItemModel> modList = new ArrayList<SearchListItemModel>();
        // pcl tone box title
        SearchListItemModel caixiangTitle = new SearchListItemModel(getString(mAlbumPtotal > 1 ? R.string.search_results_album_tip
                : R.string.search_result_album_tip),
                mAlbumPtotal);
        
        if (null != albumList && !albumList.isEmpty())
        {
            modList.add(caixiangTitle);
            for (ToneBox temp : albumList)
            {
                SearchListItemModel itemMod = new SearchListItemModel(
                        temp);
                modList.add(itemMod);
            }
        }
        // pcl tone title
        SearchListItemModel tlTitle = new SearchListItemModel(getString(mPtotal > 1 ? (isLanguageArabic() ? R.string.search_results_txt_tip_
                : R.string.search_results_txt_tip)
                : (isLanguageArabic() ? R.string.search_result_txt_tip_
                        : R.string.search_result_txt_tip)),
                mPtotal);
        
        // The tone title picks plural text when mPtotal exceeds 1, with Arabic variants. The album
        // title above uses the same strings in both languages.
        if (null != toneList && !toneList.isEmpty())
        {
            modList.add(tlTitle);
            for (ToneContent temp : toneList)
            {
                SearchListItemModel itemMod = new SearchListItemModel(
                        temp);
                modList.add(itemMod);
            }
        }
        
        return modList;
    }
    
    /**
     * Spinner state: the loading area is visible with the progress bar, and the retry link, the
     * empty-result views and the list are hidden.
     */
    private void showLoading()
    {
        loadingLinear.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        refreshLoading.setVisibility(View.VISIBLE);
        noSearchResultView.setVisibility(View.GONE);
        noSearchResultTv.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.GONE);
    }
    
    /**
     * Retry state: the loading area shows the retry link instead of the progress bar; the list and
     * empty-result views are hidden.
     */
    private void showErrorPage()
    {
        loadingLinear.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.VISIBLE);
        refreshLoading.setVisibility(View.GONE);
        noSearchResultView.setVisibility(View.GONE);
        noSearchResultTv.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.GONE);
    }
    
    /**
     * Empty state: the empty-result image and text replace the list and the loading area.
     */
    private void showNoContent()
    {
        loadingLinear.setVisibility(View.GONE);
        noSearchResultView.setVisibility(View.VISIBLE);
        noSearchResultTv.setVisibility(View.VISIBLE);
        mSearchListView.setVisibility(View.GONE);
    }
    
    /**
     * Results state: the list is shown and the loading and empty-result views are hidden.
     */
    private void showSuccessPage()
    {
        loadingLinear.setVisibility(View.GONE);
        noSearchResultView.setVisibility(View.GONE);
        noSearchResultTv.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Receives tone-search replies. handleMessage runs first; the base class then routes to
     * handleSuccess or handleError.
     */
    public class SearchHandler extends CommonResponseHandler<RBTSearchActivity>
    {
        
        public SearchHandler(Object object)
        {
            super((RBTSearchActivity) object);
        }
        
        @Override
        protected void handleSuccess(Object result)
        {
            
            showSearchResult((SearchResp) result);
            
        }
        
        /**
         * The pending flag is restored and the footer spinner is hidden before dispatch. This
         * matters because handleSuccess may start another request, which must find the flags
         * already updated.
         */
        @Override
        public void handleMessage(Message msg)
        {
            isSearchBack = true;
            if (null != mSearchListView)
            {
                mSearchListView.showControll(false);
                mSearchListView.isShowLoadingProgressBar(View.GONE);
            }
            super.handleMessage(msg);
        }
        
        @Override
        protected boolean handleError(int errorCode)
        {
            // Only a first page with no album rows on screen replaces the screen with the error or
            // empty view; otherwise the rows already shown stay. Code 100002 shows the empty-result
            // view rather than the retry page.
            if ((3 == mSearchType || albumList.isEmpty())
                    && 1 == mPageNo)
            {
                if (100002 != errorCode)
                {
                    showErrorPage();
                }
                else
                {
                    showNoContent();
                }
            }
            return super.handleError(errorCode);
        }
        
        @Override
        protected void handleInterfaceErrorCode(int errorCode)
        {
        }
        
    }
    
    /**
     * Receives tone-box replies. The same order applies: the flag is reset in handleMessage before
     * dispatch to the success or error handler.
     */
    public class SearchAlbumHandler extends CommonResponseHandler<RBTSearchActivity>
    {
        
        public SearchAlbumHandler(Object object)
        {
            super((RBTSearchActivity) object);
        }
        
        @Override
        protected void handleSuccess(Object result)
        {
            showAlbumResult((QueryToneBoxResp) result);
            
        }
        
        @Override
        protected boolean handleError(int errorCode)
        {
            // Only a failure on the first album page replaces the screen. Code 100002 shows the
            // empty view and any other code shows the retry page. Later pages keep the rows
            // already shown.
            if (1 == mAlbumPageNo)
            {
                if (100002 != errorCode)
                {
                    showErrorPage();
                }
                else
                {
                    showNoContent();
                }
            }
            return super.handleError(errorCode);
        }
        
        @Override
        protected void handleInterfaceErrorCode(int errorCode)
        {
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            // Set first because showAlbumResult may start the tone search, which clears
            // isSearchBack itself. A later search is then allowed once both replies are in.
            isSearchAlbumBack = true;
            if (null != mSearchListView)
            {
                mSearchListView.showControll(false);
                mSearchListView.isShowLoadingProgressBar(View.GONE);
            }
            super.handleMessage(msg);
        }

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.i(TAG, "onCreate");
        // The locale is applied before super.onCreate and setContentView, so the layout and
        // strings load in the chosen language.
        mLanguageSetter.setLocale(this,
                getLanguage());
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        // Fetched before bindListener, because the focus listener calls imm.showSoftInput.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        bindListener();
        mLanguage = mLanguageSetter.getLanguage();
    }
    
    @Override
    protected boolean isNeedFinishPage()
    {
        return true;
    }
    @Override
    protected void refreshLayout()
    {
        // Rebuilds only when the application's language differs from the one the views were built
        // with.
        if (mLanguage.equals(RBTApplication.getInstance().getLanguageSetter()
                .getLanguage()))
        {
            return;
        }
        LogX.getInstance().info(TAG, "refreshLayout");
        // The view tree is replaced, so initViews and bindListener must run again to look up the
        // new views and reattach every listener. Old references would point at detached views.
        ActivityUtils.restoreActivityView(this, getActivityLayout());
        initViews();
        bindListener();
        mLanguage = RBTApplication.getInstance().getLanguageSetter()
                .getLanguage();
    }
}
