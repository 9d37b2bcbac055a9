/*
 * Runs in the background: builds a packet from TitleScreen, sends it and waits, logs any failure,
 * and closes the packet whenever one was created.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;

final class SessionTask implements Runnable
{
    private TitleScreen owner;

    SessionTask( TitleScreen owner )
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        Packet packet = null;
        try
        {
            packet = TitleScreen.createPacket();
            packet.sendAndWait();
        }
        catch ( Exception ex )
        {
            Log.error( ex );
        }
        finally
        {
            if ( packet != null )
                packet.close();
        }
    }
}
