/*
 * Turns a node's role string into SINGLE, MULTI or UNKNOWN.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

/**
 * Enum class for Node Role.
 */
public enum NodeRole {
   UNKNOWN(0),
   SINGLE(1),
   MULTI(2);

   NodeRole(int val) {
   }

   public static NodeRole parseRole(String role) {
      // A missing role (null, the literal text "null", or empty) means SINGLE. "master" or
      // "minion" in any letter case means MULTI, and anything else means UNKNOWN.
      if (role == null || role.equals("null") || role.isEmpty()) {
         return SINGLE;
      } else if (role.equalsIgnoreCase("master") || role.equalsIgnoreCase("minion")) {
         return MULTI;
      } else {
         return NodeRole.UNKNOWN;
      }
   }
}
