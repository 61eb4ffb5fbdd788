package daldario.mudd.playerdev.mudasservideoplayer.subtitles_libraray;

import java.io.IOException;
import java.io.InputStream;

/**
 * An interface to parse files to {@link TimedTextObject} and convert {@link TimedTextObject} to different file formats
 */
public interface TimedTextFileFormat {

	/**
	 * @param fileName
	 * @param is
	 * @return {@link TimedTextObject}
	 * @throws IOException
	 * @throws FatalParsingException
	 */
	TimedTextObject parseFile(final String fileName, final InputStream is)
			throws IOException, FatalParsingException;
	
	/**
	 * convert {@link TimedTextObject} object to different formats
	 * @param tto
	 * @return {@link Object}
	 */
	Object toFile(final TimedTextObject tto);
}
