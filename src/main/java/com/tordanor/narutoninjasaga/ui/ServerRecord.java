/*
 * A plain mutable record with public fields and no behaviour; every field is zero or null until a
 * caller fills it.
 */
package com.tordanor.narutoninjasaga.ui;

public final class ServerRecord
{
    public int index;
    public String title;
    public int value;
    public long timestamp;
    public int count;
    public String note;
    public String extra;

    public ServerRecord()
    {
    }
}
