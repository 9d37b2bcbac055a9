/*
 * A 200 x 140 reminder dialog that shows a multi-line message with OK and Cancel buttons. open
 * clears the current selections and dialogs before setting it up. OK returns to the previous
 * screen if a server screen is showing, and otherwise resets the server choice and opens the title
 * screen. Cancel closes the dialog and drops the network session.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.GameClient;
import com.tordanor.narutoninjasaga.game.GameData;
import com.tordanor.narutoninjasaga.game.ServerScreen;
import com.tordanor.narutoninjasaga.game.NetworkSession;
import com.tordanor.narutoninjasaga.text.GameText;

public final class MessagePopup extends BaseDialog
{
    private String[] lines;

    private String caption = GameText.reminderTitle;

    private String message;

    @Override
    public final void onTick( int key )
    {
    }

    public final void open( String msg, GameClient dialogObject )
    {
        // The selection is removed from the client and from its current scene, if there is one, so
        // nothing stays selected under the dialog.
        dialogObject.removeUnit( dialogObject.selected );
        if ( dialogObject.currentScene != null )
            dialogObject.currentScene.removeUnit( dialogObject.currentScene.selected );
        dialogObject.clearDialogs();
        depth = 4;
        screenHelper = dialogObject;
        message = msg;
        resize( 200, 140 );
        controls.clear();
        // Each line break in the message gives one painted line.
        lines = msg.split( "\n" );
        createMiddleButton( GameText.okLabel, 1001 );
        createRightButton( GameText.cancelLabel, 1002 );
    }

    @Override
    public final void paint( Graphics l1 )
    {
        drawPanel( l1, x, y, width, height, caption, ( byte ) 2, false );
        drawInnerFrame( l1, 6, 33, width - 12, height - 48, -11, 84, 5, 1, 1 );
        drawTitle( l1, x + 4, y + getTitleHeight() );
        for ( int i1 = 0; i1 < lines.length; i1++ )
            TextRenderer.drawSimpleText( l1, lines[i1], ( width - 8 ) / 2, ( height - 33 ) / 2 - 6 + i1 * 12 - lines.length * 6, 2, -1 );

    }

    @Override
    public final void handleEvent( ActionEvent actionEvent, int n, int n2 )
    {
        switch ( actionEvent.id )
        {
            case 1001:
                goBack();
                // If a server screen is still showing it is simply popped; otherwise the server
                // choice goes back to its initial value and a new title screen is pushed.
                if ( GameData.getInstance().messageBox instanceof ServerScreen )
                {
                    GameData.getInstance().popScreen();
                    return;
                }
                ServerScreen.current = ServerScreen.initial;
                GameData.getInstance().pushScreen( TitleScreen.create() );
                return;
            case 1002:
                goBack();
                NetworkSession.getInstance().disconnect();
                return;
        }
    }

    @Override
    public final void update()
    {
    }

    @Override
    public final void onMessage( int messageId, Object value, Sprite sender )
    {
    }
}
