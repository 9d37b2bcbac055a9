/*
 * Runs on a worker thread: asks the connection for a packet, sends it and waits, logs any
 * exception, and closes the packet whenever one was obtained, even after a failure.
 */
package com.tordanor.narutoninjasaga.ui;

import com.tordanor.narutoninjasaga.game.Log;
import com.tordanor.narutoninjasaga.game.Packet;

final class ConnectionRunner implements Runnable {

   private Connection connection;

   ConnectionRunner(Connection connection) {
      this.connection = connection;
   }

   @Override
   public final void run() {
      Packet packet = null;

      try {
         packet = this.connection.sendRequest();
    	  packet.sendAndWait();
    	  
      } catch (Exception e) {
         Log.logError(e);
      } finally {
         if (packet != null) {
            packet.close();
         }
      }
   }
}
