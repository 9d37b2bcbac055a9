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
    /** A private message's other player (the conversation it belongs to). */
    public String partner;
    /**
     * Used when the record is a match of the arena list (MatchListDialog): the two players and the
     * result.
     */
    public String playerOne;
    public String playerTwo;
    public int result;

    public ChatRecord()
    {
    }
}
