/*
 * Finds a local address to display or send. It walks each network interface that is up and not
 * loopback, and returns the text form of the first non-loopback address whose family matches the
 * flag. A socket error is logged and yields the same empty result as finding no match.
 */
package com.fenritec.common.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public final class NetworkUtils {

    /** The first non-loopback address of an up interface (IPv4 or IPv6 as asked), or "" if none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            if (all == null) return "";
            for (NetworkInterface ni : Collections.list(all)) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // With useIPv4 false, any address that is not IPv4 qualifies, link-local ones
                    // included.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            ZDLog.w("NetworkUtils", "getIPAddress: " + e.getMessage());
        }
        return "";
    }
}
