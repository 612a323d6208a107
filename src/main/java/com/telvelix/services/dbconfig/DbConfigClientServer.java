/*
 * Connects to the configuration server, sends the request command once, and on a background thread
 * turns each received line into a DbConfigInfo for the listener. Connection or stream errors are
 * logged and leave the instance without a working socket.
 */
package com.telvelix.services.dbconfig;

import com.telvelix.PosLog;
import com.telvelix.model.DbConfigInfo;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class DbConfigClientServer {
   private Socket socket;
   private BufferedReader reader;
   private PrintWriter writer;

   public DbConfigClientServer(String host, int port, ClientListener listener) {
      try {
         socket = new Socket(host, port);
         reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
         writer = new PrintWriter(socket.getOutputStream(), true);
         PosLog.debug(getClass(), "Connected to db config server.");

         // The reader thread starts before the request is written. It ends when the server closes
         // the stream or a read fails.
         Thread listenerThread = new Thread(() -> {
            try {
               String message;
               while ((message = reader.readLine()) != null) {
                  listener.fetchDbConfigInfo(new Gson().fromJson(message, DbConfigInfo.class));
               }
            } catch (IOException e) {
               PosLog.error(getClass(), e);
            }
         });
         listenerThread.start();
         writer.println(DbConfigServerSocket.COMMAND);
      } catch (IOException e) {
         PosLog.error(getClass(), e);
      }
   }

   /**
    * Called on the reader thread once for each JSON line received.
    */
   public interface ClientListener {
      void fetchDbConfigInfo(DbConfigInfo info);
   }
}
