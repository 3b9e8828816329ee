/*
 * Exposes Android UI operations to script code as a Java2Js subclass. parseView turns a layout
 * string or file reference into a view through a new FormViewBinder and keeps each binder in
 * uiEngines; tag lookups, value reads and writes, tag listing and saveAllConfig then walk those
 * binders in insertion order. layout hands a parsed view to the FragmentCallback under a layer
 * key. Activity events are dispatched by name, H5 callbacks live in a static map, background work
 * reports back through App.getHandler(), and run() uses the constructor's Handler.
 */
package com.welririx.abtest.js.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.welririx.App;
import com.welririx.easyclick.StringDecryptor;
import com.welririx.ui.FormViewBinder;
import com.welririx.ui.JsonStorage;
import com.welririx.view.Java2Js;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.BitmapCache;
import app.util.JsonUtil;

import org.json.JSONObject;

public class UIFunc extends Java2Js {

    /**
     * Receives each view built by layout() with the layer key the script supplied; without a
     * callback, layout() still parses the view but shows it nowhere.
     */
    public interface FragmentCallback {
        void onAddFragment(String layerKey, View view);
    }

    private FragmentCallback addFragmentCallback;
    /**
     * Every binder created by parseView, in creation order; lookups stop at the first binder whose
     * tree matches, so earlier layouts win on duplicate tags. Emptied only by cleanAll.
     */
    private List<FormViewBinder> uiEngines = new ArrayList<>();

    /**
     * Static, so a name registered through any instance is visible to all of them and survives
     * cleanAll.
     */
    public static Map<String, H5Callback> h5JsEventCallbackHashMap = new HashMap<>();

    public UIFunc(Handler handler) {
        this.handler = handler;
    }

    public List<FormViewBinder> getUiEngines() {
        return uiEngines;
    }

    public void setAddFragmentCallback(FragmentCallback addFragmentCallback) {
        this.addFragmentCallback = addFragmentCallback;
    }

    /**
     * Drops the binders and the named activity events; the static H5 function map is left
     * untouched.
     */
    public void cleanAll() {
        uiEngines.clear();
        eventCallbackMap.clear();
    }

    public boolean putShareData2(String key, Object obj) {
        ShareData.getInstance().put(key, obj);
        return true;
    }

    public Object getShareData2(String key) {
        return ShareData.getInstance().get(key);
    }

    public boolean saveAllConfig() {
        // Each binder writes its views' values into the same JSONObject from JsonStorage, then
        // save() persists it once. With no binders the method returns false and nothing is saved.
        JSONObject data = JsonStorage.getInstance().getJson();
        if (uiEngines == null || uiEngines.isEmpty()) {
            return false;
        }
        for (FormViewBinder formViewBinder : uiEngines) {
            if (formViewBinder != null) {
                formViewBinder.collectFromView(data, formViewBinder.getRootView());
            }
        }
        JsonStorage.getInstance().save();
        return true;
    }

    /**
     * Pre-order depth-first walk: a view's tag is added before its children's and duplicates are
     * kept. For a root tagged a with children b and c, the list becomes a, b, c.
     */
    private void eachTag(View root, List<String> tagList) {
        if (root == null) {
            return;
        }
        String tag = null;
        try {
            // A tag that is not a String throws ClassCastException here; it is caught and printed,
            // that view adds nothing, and its children are still visited.
            tag = (String) root.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tag != null) {
            tagList.add(tag);
        }

        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                eachTag(viewGroup.getChildAt(i), tagList);
            }
        }
    }

    /**
     * Gathers tags from all binders' roots in uiEngines order and returns them as a JSON array
     * string; binders without a root are skipped.
     */
    public String findAllTags() {
        if (uiEngines == null) {
            return null;
        }
        List<String> tagList = new ArrayList<>();
        for (FormViewBinder binder : uiEngines) {
            if (binder.getRootView() == null) {
                continue;
            }
            eachTag(binder.getRootView(), tagList);
        }
        return JsonUtil.toJson(tagList);
    }

    public View findViewByTag(String tag) {
        if (uiEngines == null || tag == null) {
            return null;
        }
        View ret = null;
        for (FormViewBinder binder : uiEngines) {
            if (binder.getRootView() == null) {
                continue;
            }
            // findViewWithTag compares with equals and checks the root itself as well as its
            // descendants.
            ret = binder.getRootView().findViewWithTag(tag);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }

    public View parseView(String uilayout) {
        if (uilayout == null || uilayout.isEmpty()) {
            return null;
        }
        // Uses the activity once setActivity has been called, otherwise the application context.
        FormViewBinder formViewBinder = new FormViewBinder(activity != null ? activity : App.getContext());
        String uifile = "";
        // Input starting with either prefix is passed on as a file reference with empty layout
        // text; input ending with either suffix is read as an asset and passed as both file name
        // and text; anything else is inline layout text with an empty file name.
        if (uilayout.startsWith(StringDecryptor.decrypt("")) || uilayout.startsWith(StringDecryptor.decrypt(""))) {
            uifile = uilayout;
            uilayout = "";
        } else if (uilayout.endsWith(StringDecryptor.decrypt("")) || uilayout.endsWith(StringDecryptor.decrypt(""))) {
            uifile = uilayout;
            uilayout = BitmapCache.getInstance(App.getContext()).readAsset(uilayout);
        }
        // The binder is recorded before createRootView, so it stays in uiEngines even when no view
        // comes back.
        uiEngines.add(formViewBinder);
        return formViewBinder.createRootView(uilayout, uifile);
    }

    public Bitmap resResAsBitmap(String resName) {
        return BitmapCache.getInstance(App.getContext()).getBitmap(resName);
    }

    public Drawable resResAsDrawable(String resName) {
        Bitmap bitmap = resResAsBitmap(resName);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(bitmap);
    }

    /**
     * Takes either a view or a tag string; for a tag, the first binder whose tree contains it
     * supplies the view. Any other type, or a tag found nowhere, gives null.
     */
    public String getViewValue(Object o) {
        if (o instanceof View) {
            View view = (View) o;
            return FormViewBinder.toJson(view);
        } else if (o instanceof String) {
            String tag = (String) o;
            if (uiEngines == null) {
                return null;
            }
            View view = null;
            for (FormViewBinder binder : uiEngines) {
                if (binder.getRootView() == null) {
                    continue;
                }
                view = binder.getRootView().findViewWithTag(tag);
                if (view == null) {
                    continue;
                }
                return FormViewBinder.toJson(view);
            }
        }
        return null;
    }

    /**
     * Same lookup as getViewValue; returns false for an unsupported target type or a tag found
     * nowhere, otherwise whatever FormViewBinder.setViewValue reports.
     */
    public boolean setViewValue(Object o, Object jsonObj) {
        if (o instanceof View) {
            View view = (View) o;
            return FormViewBinder.setViewValue(view, jsonObj);
        } else if (o instanceof String) {
            String tag = (String) o;
            if (uiEngines == null) {
                return false;
            }
            View view = null;
            for (FormViewBinder binder : uiEngines) {
                if (binder.getRootView() == null) {
                    continue;
                }
                view = binder.getRootView().findViewWithTag(tag);
                if (view == null) {
                    continue;
                }
                return FormViewBinder.setViewValue(view, jsonObj);
            }
        }
        return false;
    }

    /**
     * Returns true once a view was parsed, even when no FragmentCallback is set to receive it.
     */
    public boolean layout(String layer, String viewstring) {
        View view = parseView(viewstring);
        if (view == null) {
            return false;
        }
        if (this.addFragmentCallback != null) {
            this.addFragmentCallback.onAddFragment(layer, view);
        }
        return true;
    }

    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public interface EventCallback {
        public void onEvent(String event);
    }

    private Map<String, EventCallback> eventCallbackMap = new HashMap<>();

    /**
     * Unknown event names are ignored; the callback receives the name it was registered under.
     */
    public void execOnActivityEvent(String eventName) {
        EventCallback eventCallback = eventCallbackMap.get(eventName);
        if (eventCallback != null) {
            eventCallback.onEvent(eventName);
        }
    }

    public void setActivityEvent(String eventName, EventCallback eventCallback) {
        if (eventName == null || eventCallback == null) {
            return;
        }
        // A second registration for the same name replaces the first.
        eventCallbackMap.put(eventName, eventCallback);
    }

    public interface ItemClickCallback {
        public void onItemClick(int index, Object obj);
    }

    public boolean setItemClickEvent(AdapterView view, ItemClickCallback itemClickCallback) {
        if (view == null || itemClickCallback == null) {
            return false;
        }
        // Android's Spinner throws when given an item-click listener, so spinners are refused here
        // and need setItemSelectedEvent instead.
        if (view instanceof Spinner) {
            return false;
        }
        view.setOnItemClickListener((parent, view1, position, id) -> {
            // The adapter is read at click time, so it may be attached after the listener; while
            // there is none, clicks are ignored.
            if (view.getAdapter() == null) {
                return;
            }
            itemClickCallback.onItemClick(position, view.getAdapter().getItem(position));
        });
        return true;
    }

    public interface ItemSelectedCallback {
        public void onItemSelected2(int index, Object obj);
    }

    public boolean setItemSelectedEvent(AdapterView view, ItemSelectedCallback itemSelectedCallback) {
        if (view == null || itemSelectedCallback == null) {
            return false;
        }
        // Forwards the selected position with the adapter's item at that position;
        // nothing-selected events are dropped.
        view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemview, int index, long id) {
                if (view.getAdapter() == null) {
                    return;
                }
                Object obj = view.getAdapter().getItem(index);
                itemSelectedCallback.onItemSelected2(index, obj);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return true;
    }

    /**
     * Unlike the lookups above, a binder without a root adds a null entry, so the list holds one
     * element per binder.
     */
    public List<View> getRootView() {
        List<View> retList = new ArrayList<>();
        for (FormViewBinder binder : uiEngines) {
            retList.add(binder.getRootView());
        }
        return retList;
    }

    public boolean setClickEvent(View v, View.OnClickListener onClickListener) {
        if (v == null || onClickListener == null) {
            return false;
        }
        v.setOnClickListener(onClickListener);
        return true;
    }

    public boolean setCheckedChangeEvent(CompoundButton v, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (v == null || onCheckedChangeListener == null) {
            return false;
        }
        v.setOnCheckedChangeListener(onCheckedChangeListener);
        return true;
    }

    public Handler getHandler() {
        return handler;
    }

    private Handler handler;

    public interface EnvCallback {
        public void onResult(boolean ret);
    }

    public void startEnvAsync(EnvCallback cb) {
        // Each call starts a new thread to run startEnv off the caller's thread; the result is
        // posted to App.getHandler(), and a null callback skips only the delivery, not the work.
        new Thread() {
            @Override
            public void run() {
                boolean ret = startEnv();
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb != null) {
                            cb.onResult(ret);
                        }
                    }
                });
            }
        }.start();
    }

    public interface PermissionCallback {
        public void onResult(boolean ret);
    }

    public void requestFloatViewPermissionAsync(int resultCode, PermissionCallback cb) {
        // Same pattern as startEnvAsync, with requestFloatViewPermission called with the result
        // code on the worker thread.
        new Thread() {
            @Override
            public void run() {
                boolean ret = requestFloatViewPermission(resultCode);
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb != null) {
                            cb.onResult(ret);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Needs setActivity first. FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets
     * the window extend past the screen decorations.
     */
    public void setFullScreen() {
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.activity.getWindow().setAttributes(lp);
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public void exitFullScreen() {
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        // ANDing with the complement clears only the fullscreen bit and keeps every other window
        // flag; the no-limits flag set by setFullScreen is cleared below.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.activity.getWindow().setAttributes(lp);
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public interface H5Callback {
        public String call(String content);
    }

    /**
     * Reusing a name replaces the earlier callback in the static map.
     */
    public boolean registeH5Function(String name, H5Callback callback) {
        if (name == null || callback == null) {
            return false;
        }
        h5JsEventCallbackHashMap.put(name, callback);
        return true;
    }

    /**
     * Returns true even when nothing was registered under the name.
     */
    public boolean unregisteH5Function(String name) {
        if (name == null) {
            return false;
        }
        h5JsEventCallbackHashMap.remove(name);
        return true;
    }

    /**
     * A delay of zero or less posts at once; a null handler or runnable makes the call do nothing.
     */
    public void run(int delayMs, Runnable runnable) {
        if (handler != null && runnable != null) {
            if (delayMs <= 0) {
                handler.post(runnable);
            } else {
                handler.postDelayed(runnable, delayMs);
            }
        }
    }
}
