package lu.ixtevo.xml.gpx;

import android.util.Log;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public
class CopyrightType
{
    private static String LOG_TAG = "CopyrightType";

    // Fields
    @Attribute
    protected String author;

    @Element(required = false)
    protected XMLGregorianCalendar year;

    @Element(required = false)
    protected String license;

    // Methods
    public XMLGregorianCalendar getYear()
    {
        return year;
    }

    public void setYear(String dateStr)
    {
        try
        {
            // A new DatatypeFactory is obtained on every call. If no factory can be configured,
            // the failure is only logged and year keeps its earlier value. A string that is not a
            // valid lexical date makes newXMLGregorianCalendar throw IllegalArgumentException,
            // which is not caught here.
            this.year = DatatypeFactory.newInstance().newXMLGregorianCalendar(dateStr);
        } catch (DatatypeConfigurationException e)
        {
            Log.w(LOG_TAG, "Exception parsing XMLGregorianCalendar: " + Log.getStackTraceString(e));
        }
    }

    public String getLicense()
    {
        return license;
    }

    public void setLicense(String value)
    {
        this.license = value;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String value)
    {
        this.author = value;
    }
}
