package lu.ixtevo.xml.gpx;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public
class MetadataType
{
    // Fields
    @Element(required = false)
    protected String name;

    @Element(required = false)
    protected String desc;

    /**
     * In the format of ObjectFactory.convertDateToXmlTimeString.
     */
    @Element(required = false)
    protected String time;

    // Methods
    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String value)
    {
        this.desc = value;
    }

    public String getTime()
    {
        return time;
    }

    public Date getTimeInDateFormat()
    {
        return ObjectFactory.convertXmlTimeStringToDate(time);
    }

    public void setTimeFromDate(Date date)
    {
        this.time = ObjectFactory.convertDateToXmlTimeString(date);
    }
}
