/*
 * Declares the storage operations for ServerInfo records: blocking lookups by host or name,
 * LiveData variants for observers, counts, and insert, delete and update.
 */
package com.honeywell.aero.godirectnetwork.database;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface ServerInfoDao {
  List<ServerInfo> getAll();

  LiveData<List<ServerInfo>> observeAll();

  ServerInfo findByHost(String host);

  List<ServerInfo> findAllByName(String name);

  LiveData<List<ServerInfo>> observeByName(String name);

  List<ServerInfo> findAllByHost(String host);

  /**
   * Takes the name first and the host second, the reverse of the order in the method name.
   */
  int countByHostAndName(String name, String host);

  int countByNames(String[] names, String host);

  void insert(ServerInfo serverInfo);

  void delete(ServerInfo serverInfo);

  void update(ServerInfo serverInfo);
}
