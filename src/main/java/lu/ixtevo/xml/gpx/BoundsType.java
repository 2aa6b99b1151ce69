package lu.ixtevo.xml.gpx;

import org.simpleframework.xml.Root;

@Root
public
class BoundsType
{
}
