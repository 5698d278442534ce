/*
 * Shows a two-level expandable menu built from a JSON payload. reCreateMenu takes a host string
 * and an array of rows and groups consecutive rows by MENU_NAME into groups and children. It
 * publishes them into the shared static Menu.MAIN_MENU and Menu.MENU_LEFT_LIST lists, which the
 * inner adapter reads directly. Tapping a child runs a JavaScript location change in the stored
 * Cordova web view and notifies an OnMenuMoveListener. menuErase empties the shared lists and asks
 * that listener to lock the menu. Home and menu selections made through the public methods go to a
 * MenuAction instance.
 */
package com.melbetec.crm.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalor.logiutility.util.MessageUtils;
import com.melbetec.hybrid.kwcow.R;
import com.melbetec.hybrid.menu.Menu;
import com.melbetec.hybrid.menu.MenuAction;
import com.melbetec.hybrid.menu.MenuDto;
import com.melbetec.hybrid.menu.MenuMainDto;
import com.melbetec.hybrid.menu.callback.OnMenuSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeMenuView extends ExpandableListView {

    private Context context;
    private MenuExpandableAdapter menuAdapter;
    private CordovaWebView appView;
    private OnMenuMoveListener moveListener;
    private MenuAction menuAction;

    /**
     * Builds the view from code and runs the same three setup steps that menuSetting runs for the
     * XML path.
     */
    public NativeMenuView(Context context) { // 코딩 생성자
        super(context);

        this.context = context;

        initMenuAction();
        initAdapter();
        onChildClick();
    }

    public NativeMenuView(Context context, AttributeSet attrs) { // 뷰 생성자
        super(context, attrs);

        this.context = context;

        menuSetting();
    }

    private void menuSetting() {
        initMenuAction();
        initAdapter();
        onChildClick();
    }

    /** * 메뉴 재 구성 */
    public void reCreateMenu(JSONArray param, CordovaWebView appView) throws JSONException {
        // A null or empty array is rejected with a JSONException before any shared state is
        // touched.
        if (param == null || param.length() == 0) {
            throw new JSONException("데이터가 없습니다");
        } else {

            // Element 0 is the host and element 1 is the array of menu rows.
            String host = param.getString(0).replaceAll("\\/", "/");

            // 마지막에 '/'기호가 붙어 오면 삭제
            if (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
            }

            // 읽어 온 데이터는 List형식이고, Map은 Column의 이름으로 구분된다
            List<Map<String, String>> menuList = parseJson(param.getJSONArray(1));

            /** * 지역변수 선언부 */
            String tmpMenuNm = ""; // 메인메뉴 체크용도
            List<MenuMainDto> mainMenu = new ArrayList<>(); // 메인메뉴
            List<List<MenuDto>> menuLeftList = new ArrayList<>(); // 좌측 메뉴
            List<MenuDto> subList = new ArrayList<>(); // 좌측 메뉴를 한번에 넣기 위한 임시객체

            // A new group starts whenever MENU_NAME differs from the previous row, so rows must
            // come sorted by menu name. Names A, A, B, A yield three groups: A, B, A. Each row
            // must contain MENU_NAME, ICON, FUNCTION_URL, SUBMENU_NAME and SUB_ICON; a missing key
            // makes get return null, and toString then throws NullPointerException.
            for (Map<String, String> r : menuList) {
                // 새로운 메인메뉴를 만났을 때 처리
                if (!tmpMenuNm.equals(r.get("MENU_NAME").toString())) {
                    tmpMenuNm = r.get("MENU_NAME").toString();

                    // 메인메뉴 추가
                    mainMenu.add(new MenuMainDto(tmpMenuNm, r.get("ICON").toString()));

                    // On the first row subList is still empty, so nothing is flushed. This keeps
                    // the group at index i aligned with its children at index i of menuLeftList. A
                    // copy is stored because subList is reused and cleared.
                    if (subList.size() > 0) {
                        // 1. 서브 메뉴 저장
                        menuLeftList.add(new ArrayList<MenuDto>(subList));

                        // 2. 임시리스트 삭제
                        subList.clear();
                    }
                }

                String url = r.get("FUNCTION_URL").toString();

                // http가 아닐때만 처리
                if (!url.startsWith("http")) {
                    // Any URL not starting with "http" (which covers "https" too) is treated as
                    // relative and prefixed with the host.
                    url = host + url;
                }

                subList.add(new MenuDto(r.get("SUBMENU_NAME").toString(), url, r.get("SUB_ICON").toString()));
            }

            // 반복문 종료 후 남은 데이터가 있다면 좌측 메뉴에 담는다.
            if (subList.size() > 0) {
                // Flushes the last group's children, which the loop never flushes. For rows A, A,
                // B, this adds B's single child.
                menuLeftList.add(new ArrayList<MenuDto>(subList));
                subList.clear();
            }

            // The shared lists are cleared and refilled in place rather than replaced, so the
            // adapter, which holds no copy, sees the new data after notifyDataSetChanged.
            Menu.MAIN_MENU.clear();
            Menu.MAIN_MENU.addAll(mainMenu);

            Menu.MENU_LEFT_LIST.clear();
            Menu.MENU_LEFT_LIST.addAll(menuLeftList);

            // Adapter에 Data 설정
            if (menuAdapter == null) {
                menuSetting();
            }
            menuAdapter.notifyDataSetChanged();

            // The web view given here replaces any earlier one and is the one that later child
            // clicks navigate.
            setWebView(appView);

            // onOpenMenu fires only after the data, adapter refresh and web view are all in place.
            if(moveListener != null) moveListener.onOpenMenu();
        }
    }

    /** * 메뉴 초기화 */
    public void menuErase() throws Exception {
        // Any failure is rethrown as a plain Exception that keeps only the original message, not
        // its type or stack trace.
        try {
            Menu.MAIN_MENU.clear();
            Menu.MENU_LEFT_LIST.clear();

            // Adapter에 Data 설정
            if (menuAdapter == null) {
                menuSetting();
            }
            menuAdapter.notifyDataSetChanged();

            // 메뉴 잠금 처리
            if(moveListener != null) {
                // After the lists are emptied, the listener is asked to lock the menu.
                moveListener.onLockMenu();
            }
        } catch (Exception e) {
            throw new Exception("메뉴 초기화 중 오류가 발생하였습니다. " + e.getMessage());
        }
    }

    /** * JSON을 읽어오는 함수 */
    public List<Map<String, String>> parseJson(JSONArray menuList) throws JSONException {
        // Turns each JSON object into a map of key to string. getString converts non-string values
        // to their text form, and every key in the object is copied, not just the five that
        // reCreateMenu reads.
        List<Map<String, String>> rtnList = new ArrayList<>();

        for (int i = 0; i < menuList.length(); i++) {
            JSONObject jsonObj = menuList.getJSONObject(i);
            Iterator<String> iter = jsonObj.keys();

            Map<String, String> map = new HashMap<>();

            while (iter.hasNext()) {
                String key = iter.next().toString();

                // Icon values name drawable resources, and Android resource names cannot contain
                // hyphens, so "fa-home" becomes "fa_home" before the lookup in
                // getDrawableResourceByName.
                if ("SUB_ICON".equals(key) || "ICON".equals(key)) {
                    // Drawable 이미지 명이므로 '-'를 '_'로 변환
                    map.put(key, jsonObj.getString(key).replaceAll("\\/", "/").replaceAll("-", "_"));
                } else {
                    map.put(key, jsonObj.getString(key).replaceAll("\\/", "/"));
                }
            }
            rtnList.add(map);
        }
        return rtnList;
    }

    /** MenuAction 초기화 */
    private void initMenuAction() {
        menuAction = new MenuAction(context);
    }

    /** 메인 - 서브 구분 */
    public void setIsMain(boolean isMain) {
        menuAction.setIsMain(isMain);
    }

    public void selectHome() {
        menuAction.onSelectHome();
    }

    /** 메뉴 선택 했을 때 */
    public void selectMenu(int groupPosition, int childPosition) {
        // Group and child positions are passed to MenuAction as they are.
        menuAction.onMenuSelected(groupPosition, childPosition);
    }

    /** * Adapter 초기화 */
    private void initAdapter() {
        menuAdapter = new MenuExpandableAdapter(context);
        // The adapter holds no data of its own; it reads the static Menu lists each time it is
        // queried.
        setAdapter(menuAdapter);
    }

    /** * 좌측 메뉴 선택 시 이동 */
    private void onChildClick() {
        setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                try {
                    // The group and child positions index the same shared lists the adapter
                    // renders. If menuErase has emptied them, get throws
                    // IndexOutOfBoundsException, which the catch turns into a menu close.
                    String className = Menu.MENU_LEFT_LIST.get(groupPosition).get(childPosition).getClassName();
                    String txtRes = Menu.MENU_LEFT_LIST.get(groupPosition).get(childPosition).getTxtRes();

                    // Without a web view set through reCreateMenu or setWebView, the click closes
                    // the menu and shows an error toast instead of navigating.
                    if (appView != null) {
                        // WebView 이동
                        appView.loadUrl("javascript:location.href='" + className + "';");

                        if(moveListener != null) {
                            // 메뉴 이동 알림
                            moveListener.onMenuMove(txtRes, className);
                        }
                    } else {
                        if(moveListener != null) {
                            // 메뉴 닫기
                            moveListener.onCloseMenu();
                        }
                        // 에러 메시지 표시
                        MessageUtils.viewToastMessage(context, "메뉴 이동 중 오류가 발생하였습니다.\n잠시 후 다시 시도해 주세요.");
                    }

                } catch (Exception e) {
                    if(moveListener != null) {
                        moveListener.onCloseMenu();
                    }
                    e.printStackTrace();
                }

                // Returning false leaves the click unconsumed, so ExpandableListView's default
                // handling still runs.
                return false;
            }
        });
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        menuAction.setOnMenuSelectedListener(listener);
    }

    /** * 이름으로 drawable 리소스 ID 조회 (없으면 0) */
    private int getDrawableResourceByName(String aString) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no drawable has this name; both row builders map 0 to the
        // fa_question icon.
        int resId = getResources().getIdentifier(aString, "drawable", packageName);
        return resId;
    }


    public void setWebView(CordovaWebView appView) {
        this.appView = appView;
    }

    /**
     * MenuExpandableAdapter - Adapter 정의
     */
    private class MenuExpandableAdapter extends BaseExpandableListAdapter {

        public MenuExpandableAdapter(Context context) {
        }


        @Override
        public MenuDto getChild(int groupPosition, int childPosition) {
            // Children of group i live at index i of MENU_LEFT_LIST; this depends on reCreateMenu
            // keeping MAIN_MENU and MENU_LEFT_LIST the same length and order.
            return Menu.MENU_LEFT_LIST.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, while hasStableIds reports true, so ids only stay meaningful
            // while the shared lists are unchanged.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return Menu.MENU_LEFT_LIST.get(groupPosition).size();
        }

        @Override
        public MenuMainDto getGroup(int groupPosition) {
            return Menu.MAIN_MENU.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return Menu.MAIN_MENU.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            // Views are looked up only when a row is first inflated and are cached in the tag;
            // recycled rows reuse the cached holder.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.menu_main_row, null);
                holder = new GroupHolder();
                holder.mainNm = (TextView) convertView.findViewById(android.support.v4.R.id.text);
                holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
                holder.menuIcon = (ImageView) convertView.findViewById(R.id.menu_icon);

                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            // 데이터 Set
            MenuMainDto item = getGroup(groupPosition);
            holder.mainNm.setText(item.getTxtRes());

            // 메인 메뉴에 이미지가 없으면 오류 대응용
            int resId = getDrawableResourceByName(item.getIconRes());
            if(resId == 0) { // 없는 이미지를 넣을 경우
                holder.menuIcon.setImageResource(R.drawable.fa_question);
            } else {
                holder.menuIcon.setImageResource(resId);
            }

            // 그룹이 열렸는지 확인 (서브메뉴가 보일때)
            if (isExpanded) {
                // An expanded group shows the yellow chevron and the menu_click text color; a
                // collapsed one shows the plain chevron and white text. Both branches set both
                // values, so a recycled row never keeps the other state's look.
                holder.indicator.setImageResource(R.drawable.fa_chevron_down_yellow);
                holder.mainNm.setTextColor(getResources().getColor(R.color.menu_click));
            } else {
                holder.indicator.setImageResource(R.drawable.fa_chevron_down);
                holder.mainNm.setTextColor(Color.WHITE);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.menu_sub_row, null);
                holder = new ChildHolder();
                holder.subNm = (TextView) convertView.findViewById(R.id.sub_text);
                holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
                holder.menuIcon = (ImageView) convertView.findViewById(R.id.menu_icon);

                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            MenuDto item = getChild(groupPosition, childPosition);
            holder.subNm.setText(item.getTxtRes());
            // Child rows always show a right-pointing chevron, whatever their position.
            holder.indicator.setImageResource(R.drawable.fa_chevron_right);

            int resId = getDrawableResourceByName(item.getIconRes());

            // 없는 이미지를 넣을 경우 오류 방지
            if(resId == 0) {
                holder.menuIcon.setImageResource(R.drawable.fa_question);
            } else {
                holder.menuIcon.setImageResource(resId);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or the child click listener set in onChildClick would
            // never fire.
            return true;
        }
    }

    /** * 메인 메뉴 Holder */
    private class GroupHolder {
        private TextView mainNm;
        private ImageView indicator;
        private ImageView menuIcon;

    }

    /** * 서브 메뉴 Holder */
    private class ChildHolder {
        private TextView subNm;
        private ImageView indicator;
        private ImageView menuIcon;

    }

    /** * 메뉴 이동시 리스너 정의 */
    public interface OnMenuMoveListener {
        void onOpenMenu(); // 메뉴 구성 완료 시 처리
        void onMenuMove(String txtRes, String className); // 메뉴이동시 처리
        void onCloseMenu(); // 오류시 메뉴 닫기
        void onLockMenu(); // 메뉴 초기화 시 잠금
        void onChangeUrl(); // 페이지 이동시 처리
    }

    // 메뉴 이동시 listener 설정
    public void setOnMenuMoveListener(OnMenuMoveListener moveListener) {
        // This one listener receives the open, move, close and lock notifications from
        // reCreateMenu, child clicks and menuErase.
        this.moveListener = moveListener;
    }
}
