/*
 * Formats decimal-degree coordinates as text in degree, degree-minute or degree-minute-second
 * notation, and converts degrees, minutes and seconds back to decimal degrees. displayCoordinates
 * picks the notation. The decimal-based overloads split the value into whole degrees and a
 * fraction and pick the cardinal letter from the sign and coordinate type. They then pass unsigned
 * degrees to the formatting overloads. Fractions go through the default-locale NumberFormat, so
 * the decimal separator follows the device locale.
 */
package lu.ixtevo.pssu.androidclient.utils;

import java.text.NumberFormat;

/**
 * Formats decimal degree coordinates in degree, degree/minute and degree/minute/second notation.
 *
 * +60  16' 12.0" = +60.27 = +60°16'
 */
public class CoordinatesConverter {
	
	public enum CardinalPoints { N, S, E, W };
	public enum CoordinateType { NONE, LATITUDE, LONGITUDE };
	public enum CoordinatesDisplayFormat { DEGREE, DEGREE_MINUTE, DEGREE_MINUTE_SECONDS };
	
	public final static String displayDegree( double value ) {
		// The default NumberFormat keeps at most three fraction digits, so 49.12345 shows as
		// 49.123° in an English locale.
		return String.format("%s\u00b0", NumberFormat.getInstance().format(value));
	}
	
	public final static String displayCoordinates( CoordinatesDisplayFormat format, double decimalDegree, CoordinateType coordType) {
		switch( format ) {
			case DEGREE: 
				return CoordinatesConverter.displayDegree( decimalDegree );
			case DEGREE_MINUTE: 
				return CoordinatesConverter.displayDegreeMin( decimalDegree, coordType );
			case DEGREE_MINUTE_SECONDS: 
			// DEGREE_MINUTE_SECONDS shares the default branch, so any other format value also ends
			// up here.
			default:
				return CoordinatesConverter.displayDegreeMinSec( decimalDegree, coordType );
		}
	} 
	
	public final static String displayDegreeMin( double decimalDegree, CoordinateType coordType ) {
		// The cast truncates toward zero: -60.27 gives degree -60 and minutes 0.27 * 60 = 16.2.
		// The sign only selects S or W.
		int degree = (int)decimalDegree;
		double minutes = Math.abs(decimalDegree - (int)decimalDegree) * 60;
		CardinalPoints cardinalPoint; 
		// A coordinate type of NONE falls through to the last branch and gets E whatever the sign.
		if ( coordType.equals(CoordinateType.LATITUDE) && decimalDegree < 0) cardinalPoint = CardinalPoints.S;
		else if ( coordType.equals(CoordinateType.LATITUDE) && decimalDegree >= 0) cardinalPoint = CardinalPoints.N;
		else if ( coordType.equals(CoordinateType.LONGITUDE) && decimalDegree < 0) cardinalPoint = CardinalPoints.W;
		else cardinalPoint = CardinalPoints.E;
		return CoordinatesConverter.displayDegreeMin(
				Math.abs(degree), // positive degree; cardinal points are specified separately 
				minutes,
				cardinalPoint);
	}
	
	public final static String displayDegreeMinSec( double value, CoordinateType coordType ) {
		int degree = (int)value;
		// Example 60.27: degree 60, fraction 0.27, whole minutes 16, seconds (0.27 - 16/60) * 3600
		// = 12.0. The result is printed as 60°16'12N.
		int value2 = (int) (Math.abs(value - degree) * 60);
		double seconds = (Math.abs(value - degree) - ((double)value2) / 60) * 3600;
		CardinalPoints cardinalPoint; 
		if ( coordType.equals(CoordinateType.LATITUDE) && value < 0) cardinalPoint = CardinalPoints.S;
		else if ( coordType.equals(CoordinateType.LATITUDE) && value >= 0) cardinalPoint = CardinalPoints.N;
		else if ( coordType.equals(CoordinateType.LONGITUDE) && value < 0) cardinalPoint = CardinalPoints.W;
		else cardinalPoint = CardinalPoints.E;
		return CoordinatesConverter.displayDegreeMinSec( Math.abs(degree), value2, seconds, cardinalPoint );
	}

	public final static String displayDegreeMin( int degree, double minutes, CardinalPoints cardinalPoint ) {
		NumberFormat nf1 = NumberFormat.getInstance();
		StringBuilder sb = new StringBuilder();
		// Produces text such as 60°16.2'N; degrees are appended unformatted and only the minutes
		// use the locale.
		sb.append(degree).append("\u00b0").append(nf1.format(minutes)).append("'").append(cardinalPoint);
		return sb.toString();
	}
	
	public final static String displayDegreeMinSec( int degree, int minutes, double seconds, CardinalPoints cardinalPoint ) {
		NumberFormat nf1 = NumberFormat.getInstance();
		StringBuilder sb = new StringBuilder();
		sb.append(degree).append("\u00b0").append(minutes).append("'").append(nf1.format(seconds)).append("''").append(cardinalPoint);
		return sb.toString();
	}
	
	// Format_AB.................49°56'35.6"
	public final static double convertToDegree( int degrees, int minutes, double seconds ) {
		// The sign of degrees is carried over to minutes and seconds: -49, 56, 35.6 gives -49 -
		// 0.9333 - 0.0099 = -49.9432.
		if ( degrees >= 0 )	return degrees + minutes / (double)60 + seconds / (double)3600 ;
		else return degrees - minutes / (double)60 - seconds / (double)3600;
	}
}
