package com.dramevex.communication.ui.mycommission;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The table behind tbCommission: a ListView showing one adapter row per commission line.
 * With rowSelectable on, a tapped row stays selected.
 */
public class CommissionTableView extends ListView {

    private boolean rowSelectable;

    public CommissionTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRowSelectable() {
        return rowSelectable;
    }

    public void setRowSelectable(boolean rowSelectable) {
        this.rowSelectable = rowSelectable;
        setChoiceMode(rowSelectable ? CHOICE_MODE_SINGLE : CHOICE_MODE_NONE);
    }
}
