/*
 * Builds a GPX track by appending waypoints one at a time. A new segment opens whenever the
 * previous waypoint is undated or at least ten seconds older than the new one. With a positive
 * maximum, it also caps the total number of points by dropping the oldest point of the first
 * segment, and removes that segment once it is empty. numOfSample mirrors the total point count.
 * Constructors given an existing track recount it, and addWpt adjusts it on each removal and
 * addition, so points should only be added through addWpt.
 */
package lu.ixtevo.xml.gpx.tool;

import android.util.Log;

import java.util.Date;

import lu.ixtevo.xml.gpx.ObjectFactory;
import lu.ixtevo.xml.gpx.TrkType;
import lu.ixtevo.xml.gpx.TrksegType;
import lu.ixtevo.xml.gpx.WptType;

public
class TrackCreator
{
    // Constants
    private static final String LOG_TAG = "TrackCreator";
    /**
     * The gap is in milliseconds. With the last point at time t, a point at t + 10000 opens a new
     * segment, while one at t + 9999 joins the current one.
     */
    private static final int MAX_WAYPOINT_INTERVAL = 10000; // 10s

    // Fields
    private long    numOfSample      = 0;
    /**
     * A value of zero or less, such as the default -1, means no cap.
     */
    private long maxNumOfSample;
    private TrkType track;

    // Constructors
    public TrackCreator()
    {
        maxNumOfSample = -1;
        track = new TrkType();
    }

    public TrackCreator(long maxNumOfSample)
    {
        // The track stays null here until the first addWpt call creates it, so getTrack returns
        // null before then.
        this.maxNumOfSample = maxNumOfSample;
    }

    public TrackCreator(TrkType track)
    {
        maxNumOfSample = -1;
        this.track = track;
        // track must be non-null, since countWaypoints iterates its segments.
        countWaypoints();
    }

    public TrackCreator(TrkType track, long maxNumOfSample)
    {
        this.track = track;
        this.maxNumOfSample = maxNumOfSample;
        countWaypoints();
    }

    // Methods
    public TrkType getTrack()
    {
         return track;
    }

    private Date getLastWaypointReceptionDate()
    {
        // Returns null when there is no segment, the last segment is empty, or its last point has
        // no parsable time. addWpt treats each of these cases as a reason to start a new segment.
        if (track.getTrkseg().size() > 0)
        {
            TrksegType seg = track.getTrkseg().get(track.getTrkseg().size() - 1);
            if (seg.getTrkpt().size() > 0)
            {
                WptType waypoint = seg.getTrkpt().get(seg.getTrkpt().size() - 1);
                if (waypoint.getTime() != null)
                {
                    Date date = ObjectFactory.convertXmlTimeStringToDate(waypoint.getTime());
                    return date;
                }
            }
        }
        return null;
    }

    public boolean addWpt(WptType waypoint)
    {
        try
        {
            // Create list if not already existing
            if (track == null)
            {
                track = new TrkType();
            }

            // limit the number of stored samples by dropping the oldest one
            if (maxNumOfSample > 0)
            {
                if ((track.getTrkseg().size() > 0)
                    && (track.getTrkseg().get(0).getTrkpt().size() > 0))
                {
                    // At most one point is dropped per call. For example, with a cap of 3 and
                    // three points held, adding a fourth removes the oldest point. The count drops
                    // from 3 to 2, and the add below brings it back to 3.
                    if (numOfSample >= maxNumOfSample)
                    {
                        // remove existing point
                        track.getTrkseg().get(0).getTrkpt().remove(0);
                        numOfSample--;

                        // Removing an emptied first segment lets the next trim reach the following
                        // segment.
                        if (track.getTrkseg().get(0).getTrkpt().size() == 0)
                        {
                            track.getTrkseg().remove(0);
                        }
                    }
                }
            }

            // Create new trkseg if the last one has no dated waypoint or we miss a lot of trkpt
            if ((track.getTrkseg().size() > 0) && ((getLastWaypointReceptionDate()==null) || (getLastWaypointReceptionDate().getTime() + (long)MAX_WAYPOINT_INTERVAL <= ObjectFactory.convertXmlTimeStringToDate(waypoint.getTime()).getTime())))
            {
                // When segments already exist, the new waypoint's time must parse. Otherwise the
                // exception is caught and false is returned without adding the waypoint.
                track.getTrkseg().add(new TrksegType());
            }

            // Check if size = 0
            if (track.getTrkseg().size() == 0)
            {
                // This is reached for the very first waypoint, so no gap check applies to it.
                track.getTrkseg().add(new TrksegType());
            }

            // Add the last received wpt
            TrksegType lastTrkSegment = track.getTrkseg().get(track.getTrkseg().size() - 1);
            lastTrkSegment.getTrkpt().add(waypoint);
            numOfSample++;

            return true;
        } catch (Exception e)
        {
            // Exceptions are logged and reported as false, and nothing is rethrown.
            Log.w(LOG_TAG, "Exception in addWpt: " + Log.getStackTraceString(e));
        }
        return false;
    }

    private long countWaypoints()
    {
        // Resets the count and recomputes it from the track's segments, overwriting any previous
        // value.
        numOfSample = 0;

        for (TrksegType trkSeg : track.getTrkseg())
        {
            numOfSample += trkSeg.getTrkpt().size();
        }

        return numOfSample;
    }

    public long getNumOfSample(){
        return numOfSample;
    }
}
