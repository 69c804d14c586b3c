// Stand-in for DragSelectRecyclerView (com.michaelflisar.dragselectrecyclerview.DragSelectionProcessor),
// written from the app's callers. The first row of a drag decides the action: an unselected row
// makes the drag select, a selected one makes it deselect. Rows inside the dragged range get that
// state; rows that leave the range again get back the state they had when the drag started. Only
// rows whose state has to change are passed to the handler, as contiguous runs.
package com.michaelflisar.dragselectrecyclerview;

import java.util.HashSet;
import java.util.Set;

public class DragSelectionProcessor {

    public interface ISelectionHandler {
        Set<Integer> getSelection();

        boolean isSelected(int index);

        void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart);
    }

    private final ISelectionHandler mSelectionHandler;
    private Set<Integer> mOriginalSelection = new HashSet<>();
    private boolean mSelecting;
    private int mLastStart;
    private int mLastEnd;

    public DragSelectionProcessor(ISelectionHandler selectionHandler) {
        mSelectionHandler = selectionHandler;
    }

    void onSelectionStarted(int start) {
        mOriginalSelection = new HashSet<>(mSelectionHandler.getSelection());
        mSelecting = !mSelectionHandler.isSelected(start);
        mLastStart = start;
        mLastEnd = start;
        apply(start, start, start, start, true);
    }

    /** The dragged range is now [start, end] (start <= end). */
    void onSelectChange(int start, int end) {
        apply(Math.min(start, mLastStart), Math.max(end, mLastEnd), start, end, false);
        mLastStart = start;
        mLastEnd = end;
    }

    void onSelectionFinished(int end) {
        mOriginalSelection = new HashSet<>();
    }

    private void apply(int from, int to, int rangeStart, int rangeEnd, boolean calledFromOnStart) {
        int runStart = -1;
        boolean runState = false;
        for (int i = from; i <= to + 1; i++) {
            boolean change = false;
            boolean wanted = false;
            if (i <= to) {
                wanted = i >= rangeStart && i <= rangeEnd ? mSelecting : mOriginalSelection.contains(i);
                change = mSelectionHandler.isSelected(i) != wanted;
            }
            if (runStart >= 0 && (!change || wanted != runState)) {
                mSelectionHandler.updateSelection(runStart, i - 1, runState, calledFromOnStart);
                runStart = -1;
            }
            if (change && runStart < 0) {
                runStart = i;
                runState = wanted;
            }
        }
    }
}
