package com.cytavel.map.model.track;

/**
 * 司机轨迹查询结果, with the query it answers.
 */
public class HLDriverTrackResult extends HLBaseTrackResult {
    private HLDriverTrackQuery driverTrackQuery;

    public HLDriverTrackQuery getDriverTrackQuery() {
        return driverTrackQuery;
    }

    public void setDriverTrackQuery(HLDriverTrackQuery driverTrackQuery) {
        this.driverTrackQuery = driverTrackQuery;
    }
}
