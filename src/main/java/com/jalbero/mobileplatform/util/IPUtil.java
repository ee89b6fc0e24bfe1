/*
 * Treats a string as valid if InetAddress.getByName resolves it, so a resolvable host name passes
 * too, while null, empty or unresolvable input gives false.
 */
package com.jalbero.mobileplatform.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/** 
 * 监测ip是否正确
 */
public class IPUtil {

  //ip校验方法
  public static boolean checkIsIP (String ip) {
      if(ip==null){
          return false;
      }
      if(ip.length()==0){
          return false;
      }
      InetAddress address = null;
      try {
          address = InetAddress.getByName(ip);
          try {
              // The boolean result is ignored, so a host that resolves but does not answer within
              // 1 ms still returns true; only an IOException makes it false.
              address.isReachable(1);
              return true;
          } catch (IOException e) {

          }
      } catch (UnknownHostException e) {
      }
      return false;
  }

}
