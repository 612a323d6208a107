/*
 * Finds this machine's private (site-local) address and reduces it to a network address by masking
 * it with a prefix length. getSubnetAddress gets the prefix from getPrefixLength, whose every
 * path, failures included, yields 24. It then masks the address through an int form built by
 * ipToInt and printed by intToIp.
 */
package com.telvelix.services.dbconfig;

import com.telvelix.PosLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class IpAddressUtils {
   /**
    * Returns the first site-local, non-loopback address of the first up, non-loopback interface
    * that has one, or null when none exists.
    */
   public static InetAddress getLocalAddress() throws SocketException {
      for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();) {
         NetworkInterface intf = e.nextElement();
         if (intf.isUp() && !intf.isLoopback()) {
            Enumeration<InetAddress> addresses = intf.getInetAddresses();
            while (addresses.hasMoreElements()) {
               InetAddress addr = addresses.nextElement();
               if (!addr.isLoopbackAddress() && addr.isSiteLocalAddress()) {
                  return addr;
               }
            }
         }
      }
      return null;
   }

   public static String getSubnetAddress(InetAddress ipAddress) {
      String ip = ipAddress.getHostAddress();
      int prefix = getPrefixLength(ipAddress);
      return getNetworkAddress(ip, prefix);
   }

   private static int getPrefixLength(InetAddress address) {
      // IPv6 text forms contain a colon and are rejected before any lookup.
      if (address.getHostAddress().indexOf(':') >= 0) {
         throw new UnsupportedOperationException("IPv6 not supported in this logic.");
      }
      try {
         NetworkInterface iface = NetworkInterface.getByInetAddress(address);
         Enumeration<InetAddress> addresses = iface.getInetAddresses();
         while (addresses.hasMoreElements()) {
            InetAddress addr = addresses.nextElement();
            if (addr.equals(address)) {
               return getPrefixLengthOfInterface(iface);
            }
         }
      } catch (SocketException e) {
         PosLog.error(IpAddressUtils.class, e);
      }
      return 24;
   }

   private static int getPrefixLengthOfInterface(NetworkInterface iface) {
      try {
         Enumeration<InetAddress> addrs = iface.getInetAddresses();
         while (addrs.hasMoreElements()) {
            InetAddress addr = addrs.nextElement();
            if (addr instanceof Inet4Address) {
               return 24;
            }
         }
      } catch (Exception e) {
         PosLog.error(IpAddressUtils.class, e);
      }
      return 24;
   }

   private static String getNetworkAddress(String ip, int prefix) {
      int ipInt = ipToInt(ip);
      int mask = 0xFFFFFFFF << (32 - prefix);
      int network = ipInt & mask;
      return intToIp(network);
   }

   private static int ipToInt(String ip) {
      StringTokenizer tokenizer = new StringTokenizer(ip, ".");
      int result = 0;
      while (tokenizer.hasMoreTokens()) {
         result = (result << 8) + Integer.parseInt(tokenizer.nextToken());
      }
      return result;
   }

   private static String intToIp(int ip) {
      return ((ip >> 24) & 0xFF) + "." +
             ((ip >> 16) & 0xFF) + "." +
             ((ip >> 8) & 0xFF) + "." +
             (ip & 0xFF);
   }
}
