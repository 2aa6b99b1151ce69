package lu.ixtevo.xml.gpx;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A waypoint or track point. The altitude of a location is kept in geoidheight and its bearing in
 * magvar, where GpxTool.waypointToLocation reads them back.
 */
@Root
public
class WptType
{
    // Fields
    @Attribute
    protected BigDecimal lat;

    @Attribute
    protected BigDecimal lon;

    /**
     * In the format of ObjectFactory.convertDateToXmlTimeString.
     */
    @Element(required = false)
    protected String time;

    @Element(required = false)
    protected BigDecimal magvar;

    @Element(required = false)
    protected BigDecimal geoidheight;

    @Element(required = false)
    protected String src;

    @Element(required = false)
    protected BigInteger sat;

    @Element(required = false)
    protected ExtensionsType extensions;

    // Constructors
    public WptType()
    {
    }

    public WptType(double lat, double lon, double altitude, long timeInMillis)
    {
        this.lat = BigDecimal.valueOf(lat);
        this.lon = BigDecimal.valueOf(lon);
        this.geoidheight = BigDecimal.valueOf(altitude);
        this.time = ObjectFactory.convertDateToXmlTimeString(new Date(timeInMillis));
    }

    public WptType(double lat, double lon, double altitude, float bearing, long timeInMillis)
    {
        this(lat, lon, altitude, timeInMillis);
        this.magvar = BigDecimal.valueOf(bearing);
    }

    // Methods
    public BigDecimal getLat()
    {
        return lat;
    }

    public BigDecimal getLon()
    {
        return lon;
    }

    public String getTime()
    {
        return time;
    }

    public Date getTimeInDateFormat()
    {
        return ObjectFactory.convertXmlTimeStringToDate(time);
    }

    public BigDecimal getMagvar()
    {
        return magvar;
    }

    public BigDecimal getGeoidheight()
    {
        return geoidheight;
    }

    public void setSrc(String value)
    {
        this.src = value;
    }

    public void setSat(BigInteger value)
    {
        this.sat = value;
    }

    public ExtensionsType getExtensions()
    {
        return extensions;
    }

    public void setExtensions(ExtensionsType value)
    {
        this.extensions = value;
    }
}
