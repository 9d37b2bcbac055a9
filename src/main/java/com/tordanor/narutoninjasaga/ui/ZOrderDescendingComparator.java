/*
 * Orders Skill objects by their template's sortOrder, highest first.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Skill;

import java.util.Comparator;

public final class ZOrderDescendingComparator implements Comparator
{

    @Override
    public final int compare( Object y, Object x )
    {
        Skill _y = (Skill) y;
        Skill _x = (Skill) x;
        // The parameters are named in reverse order, so this subtracts the first argument's
        // sortOrder from the second's.
        return _x.getTemplate().sortOrder - _y.getTemplate().sortOrder;
    }
}
