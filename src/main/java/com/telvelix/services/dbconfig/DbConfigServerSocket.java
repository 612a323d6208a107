/*
 * Runs a TCP server that hands each accepted connection to its own ClientHandler thread. Handlers
 * share one set of client writers, guarded by synchronizing on that set; a writer joins the set
 * when its handler starts and leaves when the connection ends. Whenever any client sends the
 * request command, the handler builds the current database settings from AppConfig, serializes
 * them to JSON and writes that line to every connected client. checkPort is a separate probe that
 * tests whether a port accepts connections.
 */
package com.telvelix.services.dbconfig;

import com.telvelix.PosLog;
import com.telvelix.config.AppConfig;
import com.telvelix.model.DbConfigInfo;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class DbConfigServerSocket {
   private static final Set<PrintWriter> clientWriters = new HashSet<>();
   public static final String COMMAND = "ClientConfig";

   /**
    * Blocks the calling thread accepting connections until the server socket fails; the error is
    * then logged and the socket closed.
    */
   public static void start(int port) {
      PosLog.info(DbConfigServerSocket.class, "DB config socket server started...");
      try (ServerSocket serverSocket = new ServerSocket(port)) {
         while (true) {
            Socket clientSocket = serverSocket.accept();
            new ClientHandler(clientSocket).start();
         }
      } catch (IOException e) {
         PosLog.error(DbConfigServerSocket.class, e);
      }
   }

   private static class ClientHandler extends Thread {
      private final Socket socket;
      private PrintWriter writer;

      public ClientHandler(Socket socket) {
         this.socket = socket;
      }

      @Override
      public void run() {
         try (BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
            writer = new PrintWriter(socket.getOutputStream(), true);
            synchronized (clientWriters) {
               clientWriters.add(writer);
            }
            String newMessage;
            while ((newMessage = reader.readLine()) != null) {
               // Lines other than the exact command are read and ignored.
               if (newMessage.equals(DbConfigServerSocket.COMMAND)) {
                  DbConfigInfo dbConfigInfo = new DbConfigInfo(
                     AppConfig.getDatabaseProviderName(),
                     AppConfig.getDatabaseHost(),
                     AppConfig.getDatabasePort(),
                     AppConfig.getDatabaseName(),
                     AppConfig.getDatabaseUser(),
                     AppConfig.getDatabasePassword());
                  String jsonString = new Gson().toJson(dbConfigInfo);
                  synchronized (clientWriters) {
                     for (PrintWriter clientWriter : clientWriters) {
                        clientWriter.println(jsonString);
                     }
                  }
               }
            }
         } catch (IOException e) {
            // A connection reset is logged as a normal client departure; other read errors are
            // logged as errors.
            if (e.getMessage().contains("Connection reset")) {
               PosLog.info(getClass(), "client released");
            }
            else
               PosLog.error(getClass(), e);
         } finally {
            try {
               socket.close();
            } catch (IOException e) {
               PosLog.error(getClass(), e);
            }
            synchronized (clientWriters) {
               clientWriters.remove(writer);
            }
         }
      }
   }

   /**
    * Reports whether a TCP connection succeeds within 2000 ms; a blank host targets the wildcard
    * address for that port.
    */
   public static boolean checkPort(String host, int port) {
      try (Socket socket = new Socket()) {
         socket.connect(StringUtils.isBlank(host) ? new InetSocketAddress(port) : new InetSocketAddress(host, port), 2000);
         return true;
      } catch (IOException e) {
         return false;
      }
   }
}
