/*
 * Orders Skill objects by their template's sortOrder, lowest first.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Skill;

import java.util.Comparator;

public final class ZOrderAscendingComparator implements Comparator
{

    @Override
    public final int compare( Object x, Object y )
    {
        Skill _x = (Skill) x;
        Skill _y = (Skill) y;
        // Both arguments must be Skills, and the sign of the sortOrder difference sets the order.
        return _x.getTemplate().sortOrder - _y.getTemplate().sortOrder;
    }
}
