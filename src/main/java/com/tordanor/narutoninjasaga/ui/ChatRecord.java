package com.tordanor.narutoninjasaga.ui;

/**
 * Plain data holder with all public fields set by the caller.
 */
public final class ChatRecord
{
    public int id;
    public String sender;
    public String message;
    public int channelType;

    public ChatRecord()
    {
    }
}
