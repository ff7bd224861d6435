/*
 * Runs socket and network-interface calls through AccessController.doPrivileged, so they are
 * checked against this code's permissions rather than those of every caller on the stack. For the
 * throwing variants, a checked exception comes back wrapped in PrivilegedActionException. It is
 * unwrapped and rethrown with its original type, so callers see the same exceptions as from a
 * direct call.
 */
package util;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collections;
import java.util.Enumeration;

public abstract class SocketSupport {
   /**
    * One shared empty enumeration, returned whenever an interface reports no address list.
    */
   private static final Enumeration EMPTY_ENUMERATION = Collections.enumeration(Collections.emptyList());

   /**
    * In non-blocking mode the channel returns null when no connection is pending, and that null is
    * passed on.
    */
   public static SocketChannel accept(final ServerSocketChannel channel) throws IOException {
      try {
         return (SocketChannel) AccessController.doPrivileged(new PrivilegedExceptionAction() {
            @Override
            public SocketChannel run() throws IOException {
               SocketChannel localSocketChannel = channel.accept();
               return localSocketChannel;
            }
         });
      } catch (PrivilegedActionException ex) {
         // The action can only throw IOException, so the cause is cast to it and rethrown
         // unchanged.
         IOException e = (IOException)ex.getCause();
         throw e;
      }
   }

   public static SocketAddress localSocketAddress(final ServerSocket socket) {
       return (SocketAddress) AccessController.doPrivileged(new PrivilegedAction() {
        @Override
        public SocketAddress run() {
           return socket.getLocalSocketAddress();
        }
      });
   }

   /**
    * Never returns null: a null result from the interface is replaced by the shared empty
    * enumeration.
    */
   public static Enumeration inetAddresses(final NetworkInterface iface) {
      Enumeration addresses = (Enumeration)AccessController.doPrivileged(new PrivilegedAction() {
         @Override
         public Enumeration run() {
            return iface.getInetAddresses();
         }
      });
      if (addresses == null) {
         addresses = emptyEnumeration();
      }

      return addresses;
   }

   private static Enumeration emptyEnumeration() {
      return EMPTY_ENUMERATION;
   }

   /**
    * Returns whatever getHardwareAddress gives, which is null when the interface has no hardware
    * address or it cannot be read.
    */
   public static byte[] hardwareAddress(final NetworkInterface iface) throws SocketException {
      try {
         byte[] address = (byte[])AccessController.doPrivileged(new PrivilegedExceptionAction() {
            @Override
            public byte[] run() throws SocketException {
               return iface.getHardwareAddress();
            }
         });
         return address;
      } catch (PrivilegedActionException ex) {
          SocketException e = (SocketException)ex.getCause();
         throw e;
      }
   }

   /**
    * Binding to a null address lets the system choose an ephemeral port and a valid local address.
    */
   public static void bindSocket(final Socket socket, final SocketAddress address) throws IOException {
      try {
         AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {
            @Override
            public Void run() throws IOException {
               socket.bind(address);
               return null;
            }
         });
      } catch (PrivilegedActionException ex) {
            IOException e = (IOException)ex.getCause();
            throw e;
      }
   }

   /**
    * The channel's bind works the same way: a null address gets an automatically assigned local
    * address.
    */
   public static void bindChannel(final SocketChannel channel, final SocketAddress addr) throws IOException {
      try {
         AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {
            @Override
            public Void run() throws IOException {
                channel.bind(addr);
                return null;
            }
         });
      } catch (PrivilegedActionException ex) {
            IOException e = (IOException)ex.getCause();
            throw e;
      }
   }

   /**
    * Returns true if the connection was made at once. A non-blocking channel may return false, and
    * finishConnect must then complete the connection.
    */
   public static boolean connect(final SocketChannel channel, final SocketAddress addr) throws IOException {
      try {
         boolean connected = (Boolean)AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>() {
            @Override
            public Boolean run() throws IOException {
               return channel.connect(addr);
            }
         });
         return connected;
      } catch (PrivilegedActionException ex) {
        IOException e = (IOException)ex.getCause();
         throw e;
      }
   }
}
