/*
 * Callbacks a fleet list row raises when its aircraft is deleted or selected.
 */
package com.honeywell.aero.godirectnetwork.addaircraft;

import com.honeywell.aero.godirectnetwork.database.ServerInfo;

interface AircraftActionListener
{
    void onDelete(ServerInfo tailInfo);
    void onSelect(ServerInfo tailInfo);
}
