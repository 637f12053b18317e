package com.honeywell.aero.godirectnetwork.api.endpoints;

/**
 * The cloud's reply to saved notification settings: {"status": "success"} when it kept them.
 */
public class DomSettingsPostResponse extends StatusResponse {
}
