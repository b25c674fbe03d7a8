/* Stand-in for the AMap track SDK: an answer type of OnTrackListener that this stand-in never sends. */
package com.amap.api.track.query.model;

public class QueryTrackResponse {
}
