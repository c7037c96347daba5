package com.cytavel.map.model.track;

/**
 * 按轨迹 id 查询的轨迹结果, with the query it answers.
 */
public class HLTrackByIdResult extends HLBaseTrackResult {
    private HLBaseTrackQuery trackQuery;

    public HLBaseTrackQuery getTrackQuery() {
        return trackQuery;
    }

    public void setTrackQuery(HLBaseTrackQuery trackQuery) {
        this.trackQuery = trackQuery;
    }
}
