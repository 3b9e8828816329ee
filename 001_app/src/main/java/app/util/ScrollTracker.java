/*
 * Records the scroll state of accessibility nodes from accessibility events and answers whether a
 * node has reached a given scroll boundary. onAccessibilityEvent builds a ScrollState for each
 * scrollable event and keeps it in a shared copy-on-write list capped at 20 entries. States
 * compare by source node, so the list holds one entry per node. checkScrollBoundary finds the
 * recorded state for a visible matching node, and isAtBoundary judges it by item indexes when they
 * are present, otherwise by scroll offsets. getInstance supplies one shared tracker, created
 * lazily.
 */
package app.util;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.welririx.easyclick.StringDecryptor;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScrollTracker {
    /**
     * isAtBoundary matches the four direction strings case-insensitively. Any other direction
     * value gives false.
     */
    public static String directionFirst = StringDecryptor.decrypt("");

    public static String directionLast = StringDecryptor.decrypt("");

    public static String directionStart = StringDecryptor.decrypt("");

    public static String directionEnd = StringDecryptor.decrypt("");

    List<ScrollState> scrollStates;

    static ScrollTracker instance;

    /**
     * equals and hashCode use only source, so two states for the same node are equal whatever
     * their indexes. The list relies on this to replace a node's entry.
     */
    public static class ScrollState {
        private String className;
        AccessibilityNodeInfo source;
        AccessibilityEvent event;
        int hiddenBefore = 0;
        int hiddenAfter = 0;
        int visibleBefore = 0;
        int visibleAfter = 0;
        int currentIndex = -1;
        int itemCount = -1;
        int fromIndex = -1;
        int toIndex = -1;
        int scrollX = -1;
        int scrollY = -1;
        int maxScrollX = -1;
        int maxScrollY = -1;

        public AccessibilityNodeInfo getSource() {
            return source;
        }

        public void update(AccessibilityEvent event) {
            this.event = event;
            this.source = event.getSource();
            // The child visibility counts are taken only when the event carries from, to and
            // item-count indexes. Otherwise these fields keep their initial 0.
            if (event.getFromIndex() != -1 && event.getToIndex() != -1 && event.getItemCount() != -1) {
                this.hiddenBefore = ScrollTracker.countHiddenLeading(source);
                this.visibleBefore = ScrollTracker.countHiddenLeading(source);
                this.hiddenAfter = ScrollTracker.countHiddenTrailing(source);
                this.visibleAfter = ScrollTracker.countHiddenTrailing(source);
            }

            this.currentIndex = event.getCurrentItemIndex();
            this.itemCount = event.getItemCount();
            this.fromIndex = event.getFromIndex();
            this.toIndex = event.getToIndex();
            this.scrollX = event.getScrollX();
            this.scrollY = event.getScrollY();
            this.maxScrollX = event.getMaxScrollX();
            this.maxScrollY = event.getMaxScrollY();
            this.className = String.valueOf(event.getClassName());
        }

        public int getScrollY() {
            return scrollY;
        }

        public int getToIndex() {
            return toIndex;
        }

        public int getMaxScrollY() {
            return maxScrollY;
        }

        public int getItemCount() {
            return itemCount;
        }

        public int getFromIndex() {
            return fromIndex;
        }

        public int getHiddenBefore() {
            return hiddenBefore;
        }

        public int getMaxScrollX() {
            return maxScrollX;
        }

        public int getScrollX() {
            return scrollX;
        }

        public int getHiddenAfter() {
            return hiddenAfter;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ScrollState that = (ScrollState) o;
            return Objects.equals(source, that.source);
        }

        @Override
        public String toString() {
            return StringDecryptor.decrypt("") + source + "";
        }

        @Override
        public int hashCode() {
            return Objects.hash(source);
        }
    }

    public ScrollTracker() {
        scrollStates = new CopyOnWriteArrayList<>();
    }

    // Counts the children at the start that are not visible to the user
    public static int countHiddenLeading(AccessibilityNodeInfo parent) {
        if (parent == null) return 0;
        int count = 0;
        int childCount = parent.getChildCount();
        if (childCount <= 0) return 0;
        // Counting stops at the first null child or the first visible child. Example: children
        // hidden, hidden, visible, hidden give 2 here and 1 from countHiddenTrailing.
        for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child = parent.getChild(i);
            if (child == null) return count;
            if (child.isVisibleToUser()) break;
            count++;
        }
        return count;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ScrollTracker getInstance() {
        if (instance == null) {
            instance = new ScrollTracker();
        }
        return instance;
    }

    private boolean isEmptyKey(String key) {
        return StringDecryptor.decrypt("").equals(key);
    }

    // Counts the children at the end that are not visible to the user
    public static int countHiddenTrailing(AccessibilityNodeInfo parent) {
        if (parent == null) return 0;
        int count = 0;
        int childCount = parent.getChildCount();
        if (childCount <= 0) return 0;
        for (int i = childCount - 1; i >= 0; i--) {
            AccessibilityNodeInfo child = parent.getChild(i);
            if (child == null) return count;
            if (child.isVisibleToUser()) break;
            count++;
        }
        return count;
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
        try {
            if (event == null || event.getSource() == null) return;
            if (!event.isScrollable()) return;

            // Once the list holds 20 entries, its last element is dropped before any insert, which
            // keeps the size at 20 or below.
            if (scrollStates.size() >= 20) scrollStates.remove(scrollStates.size() - 1);
            ScrollState scrollState;

            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
                scrollState = new ScrollState();
                scrollState.update(event);
                // Removing the equal state first and adding it again at the end moves this node's
                // entry to the tail with fresh values.
                scrollStates.remove(scrollState);
            } else if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
                // Content-change events only refresh nodes already recorded by a scroll event.
                // They are skipped when the class name equals the decrypted key.
                if (isEmptyKey(String.valueOf(event.getClassName()))) return;
                scrollState = new ScrollState();
                scrollState.update(event);
                if (!scrollStates.contains(scrollState)) return;
                scrollStates.remove(scrollState);
            } else return;

            scrollStates.add(scrollState);
        } catch (Exception ignored) {

        }
    }

    public boolean checkScrollBoundary(AccessibilityNodeInfo source, String direction) {
        if (scrollStates.isEmpty()) return false;
        for (ScrollState state : scrollStates) {
            // States whose node is null or no longer visible are skipped. The first visible state
            // equal to source decides the result, and no match gives false.
            if (state.getSource() == null || !state.getSource().isVisibleToUser()) continue;
            if (state.getSource().equals(source)) {
                return isAtBoundary(direction, state);
            }
        }
        return false;
    }

    public boolean isAtBoundary(String direction, ScrollState scrollState) {
        boolean resp = false;
        // Index checks take priority. Example: fromIndex 3 with 3 hidden leading children gives 0,
        // so directionFirst is true. toIndex 7 with 2 hidden trailing children and 10 items gives
        // 9 == 9, so directionLast is true. directionStart and directionEnd ignore hidden
        // children.
        if (scrollState.getFromIndex() != -1 && scrollState.getToIndex() != -1 && scrollState.getItemCount() != -1) {
            if (directionFirst.equalsIgnoreCase(direction)) {
                resp = scrollState.getFromIndex() - scrollState.getHiddenBefore() == 0;
            } else if (directionLast.equalsIgnoreCase(direction)) {
                resp = scrollState.getToIndex() + scrollState.getHiddenAfter() == scrollState.getItemCount() - 1;
            } else if (directionStart.equalsIgnoreCase(direction)) {
                resp = scrollState.getFromIndex() == 0;
            } else if (directionEnd.equalsIgnoreCase(direction)) {
                resp = scrollState.getToIndex() == scrollState.getItemCount() - 1;
            }
        } else if (scrollState.getScrollX() != -1 && scrollState.getScrollY() != -1) {
            if (directionFirst.equalsIgnoreCase(direction)) {
                resp = scrollState.getScrollY() == 0;
            } else if (directionLast.equalsIgnoreCase(direction)) {
                resp = scrollState.getScrollY() == scrollState.getMaxScrollY();
            } else if (directionStart.equalsIgnoreCase(direction)) {
                resp = scrollState.getScrollX() == 0;
            } else if (directionEnd.equalsIgnoreCase(direction)) {
                resp = scrollState.getScrollX() == scrollState.getMaxScrollX();
            }
        }

        return resp;
    }
}
