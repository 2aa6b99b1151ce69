package lu.ixtevo.pssu.mapelement.library.xml.parser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckReturnValue;

import lu.ixtevo.pssu.mapelement.library.xml.AnchorType;
import lu.ixtevo.pssu.mapelement.library.xml.BaseNodeType;
import lu.ixtevo.pssu.mapelement.library.xml.ElementsType;
import lu.ixtevo.pssu.mapelement.library.xml.ExtensionOptionType;
import lu.ixtevo.pssu.mapelement.library.xml.ExtensionType;
import lu.ixtevo.pssu.mapelement.library.xml.IconType;
import lu.ixtevo.pssu.mapelement.library.xml.visitors.BaseNodeTypeFinderVisitor;
import lu.ixtevo.pssu.mapelement.library.xml.visitors.MapSymbolIconAnchorFinderVisitor;
import lu.ixtevo.pssu.mapelement.library.xml.visitors.MapSymbolIconFileFinderVisitor;
import lu.ixtevo.pssu.mapelement.library.xml.visitors.UniqueCodeCollectorVisitor;
import lu.ixtevo.pssu.mapelement.library.xml.visitors.VisitorTraversal;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * A class for reading XML documents describing symbol libraries.
 *
 */
public class XMLSelectionPathParser {

	/**
	 * A list of possible icon sizes.
	 *
	 */
	public enum IconSize {

		/** The 100px. */
		px100("100px"),
		/** The 20px. */
		px20("20px"),
		/** The 40px. */
		px40("40px"),
		/** The 60px. */
		px60("60px");

		/** The icon size relative path. */
		private String iconSizeRelativePath;

		/**
		 * Instantiates a new icon size.
		 *
		 * @param path
		 *            the path
		 */
		private IconSize(final String path) {
			this.iconSizeRelativePath = path;
		}

		/**
		 * Gets the icon size relative path.
		 *
		 * @return the icon size relative path
		 */
		public String getIconSizeRelativePath() {
			return this.iconSizeRelativePath;
		}

	}

	private ElementsType rootNode;

	/** The Constant FILE_EXTENSION_PNG. */
	public static final String FILE_EXTENSION_PNG = ".png";

	/** The Constant FILE_EXTENSION_BMP. */
	public static final String FILE_EXTENSION_BMP = ".bmp";

	/** The Constant FILE_EXTENSION_GIF. */
	public static final String FILE_EXTENSION_GIF = ".gif";

	/** The Constant FILE_EXTENSION_DEFAULT. */
	public static final String FILE_EXTENSION_DEFAULT = FILE_EXTENSION_PNG;

	/** The base dir. */
	private String baseDir = "";

	private final Serializer serializer;

	/**
	 * Instantiates a new xML selection path parser.
	 *
	 * @param fis
	 *            the fis
	 * @throws Exception
	 *             the exception
	 */
	public XMLSelectionPathParser(final InputStream fis) throws Exception {
		this.serializer = new Persister();
		// The whole stream is parsed here. A read failure propagates as a RuntimeException, so no
		// instance exists without a root node.
		this.readXMLFile(fis);
	}

	/**
	 * Instantiates a new xML selection path parser.
	 *
	 * @param fis
	 *            the fis
	 * @param baseDir
	 *            the base dir
	 * @throws Exception
	 *             the exception
	 */
	public XMLSelectionPathParser(final InputStream fis, final String baseDir) throws Exception {
		this.baseDir = baseDir;
		this.serializer = new Persister();
		this.readXMLFile(fis);
	}

	/**
	 * Adds the icon file extension to pass if missing.
	 *
	 * @param iconFile
	 *            the icon file
	 * @return the string
	 */
	public static String addIconFileExtensionToPassIfMissing(final String iconFile) {
		// Only these three extensions are recognised, and the check is case-sensitive: "a" becomes
		// "a.png" and "a.PNG" becomes "a.PNG.png".
		if (!iconFile.endsWith(FILE_EXTENSION_PNG) && !iconFile.endsWith(FILE_EXTENSION_GIF) && !iconFile.endsWith(FILE_EXTENSION_BMP)) {
			return iconFile.concat(FILE_EXTENSION_DEFAULT);
		}
		return iconFile;
	}

	/**
	 * @param ids
	 *            a list of ids
	 * @return list of duplicates ids
	 */
	public static List<String> getDuplicatesUniqueCodes(List<String> ids) {
		// Every repeat after the first occurrence is reported, in input order: [a, b, a, a] yields
		// [a, a]. The result is read-only.
		final Set<String> vals = new HashSet<String>();
		final List<String> result = new ArrayList<String>();

		for (final String id : ids) {
			if (vals.contains(id)) {
				result.add(id);
			} else {
				vals.add(id);
			}
		}
		return Collections.unmodifiableList(result);
	}

	/**
	 * Reads the XML file.
	 *
	 * @param fis
	 *            the input stream
	 */
	private void readXMLFile(final InputStream fis) {
		try {
			// Any parse failure, including a missing required attribute or element, is rethrown
			// unchecked with the cause attached.
			this.rootNode = this.serializer.read(ElementsType.class, fis);
		} catch (final Exception e) {
			throw new RuntimeException("Could not read XML stream " + e, e);
		}
	}

	/**
	 * Gets the base dir.
	 *
	 * @return the base dir
	 */
	public String getBaseDir() {
		return this.baseDir;
	}

	/**
	 * Gets the base dir for size.
	 *
	 * @param size
	 *            the size
	 * @return the base dir for size
	 */
	public String getBaseDirForSize(final IconSize size) {
		// Example: baseDir "lib" with px40 gives "lib/40px".
		return this.baseDir + "/" + size.getIconSizeRelativePath();
	}

	/**
	 * Gets the extension anchor for id.
	 *
	 * @param optionCode
	 *            the option code
	 * @return the extension anchor for id
	 */
	public AnchorType getExtensionAnchorForID(final String optionCode) {
		// Extensions and their options are scanned in document order. The first option whose code
		// matches wins, and the result is null when none matches.
		for (final ExtensionType e : this.rootNode.getExtension()) {
			for (final ExtensionOptionType o : e.getOption()) {
				if (o.getOptionCode().equals(optionCode)) {
					final AnchorType anchor = o.getOverlayIcon().getAnchor();
					return anchor;
				}
			}
		}
		return null;
	}

	/**
	 * Gets the extension icon with path for size and id.
	 *
	 * @param optionCode
	 *            the extension option code
	 * @param size
	 *            the size
	 * @return the extension icon with path for size and id
	 */
	public String getExtensionIconRelativePathForSizeAndID(final String optionCode, final IconSize size) {
		for (final ExtensionType e : this.rootNode.getExtension()) {
			for (final ExtensionOptionType o : e.getOption()) {
				if (o.getOptionCode().equals(optionCode)) {
					// Example: baseDir "lib", px20 and file "ext.png" give "lib/20px/ext.png". No
					// default extension is appended here, unlike the symbol icon paths.
					return this.baseDir + "/" + size.getIconSizeRelativePath() + "/" + o.getOverlayIcon().getFile();
				}
			}
		}
		return null;
	}

	/**
	 * Gets the extension type for id.
	 *
	 * @param extensionId
	 *            the extension id
	 * @return the extension type for id
	 */
	public ExtensionType getExtensionTypeForID(final String extensionId) {
		// The first extension with a matching id wins; the result is null when none matches.
		for (final ExtensionType e : this.rootNode.getExtension()) {
			if (e.getId().equals(extensionId)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Gets the icon anchor for ID.
	 *
	 * @param id
	 *            the id
	 * @return the icon anchor for ID
	 */
	public AnchorType getIconAnchorForID(final String id) {
		// Each call walks the whole tree with a new visitor; nothing is cached between lookups.
		final MapSymbolIconAnchorFinderVisitor mapSymbolIconAnchorFinderVisitor = new MapSymbolIconAnchorFinderVisitor(id);
		VisitorTraversal.traverse(this.rootNode, mapSymbolIconAnchorFinderVisitor);
		return mapSymbolIconAnchorFinderVisitor.getAnchor();
	}

	/**
	 * Gets the icon path for size and ID.
	 *
	 * @param id
	 *            the id
	 * @param size
	 *            the size
	 * @return the icon path for size and ID
	 */
	public String getIconPathForSizeAndID(final String id, final IconSize size) {
		final MapSymbolIconFileFinderVisitor mapSymbolIconFileFinderVisitor = new MapSymbolIconFileFinderVisitor(this.baseDir + "/" + size.getIconSizeRelativePath(), id);
		VisitorTraversal.traverse(this.rootNode, mapSymbolIconFileFinderVisitor);
		// The default .png is added only when the file name found lacks one of the known
		// extensions.
		return addIconFileExtensionToPassIfMissing(mapSymbolIconFileFinderVisitor.getIconPath());
	}

	/**
	 * Gets the library content type.
	 *
	 * @return the library content type
	 */
	@CheckReturnValue
	public String getLibraryContentType() {
		// The root node is always set after construction, because a failed read throws. These
		// description getters rely on the document having a description element.
		return this.rootNode.getDescription().getLibraryContentType();
	}

	/**
	 * Gets the library displayed name.
	 *
	 * @return the library displayed name
	 */
	public String getLibraryDisplayName() {
		return this.rootNode.getDescription().getLibraryDisplayName();
	}

	/**
	 * Gets the library icon relative path.
	 *
	 * @return the library icon relative path
	 */
	@CheckReturnValue
	public String getLibraryIconRelativePath() {
		final IconType iconType = this.rootNode.getDescription().getLibraryIcon();
		if (iconType == null) {
			return null;
		}

		// The leading slash lets the size variant append this directly after the size folder:
		// "lib/60px" + "/icon.png".
		return addIconFileExtensionToPassIfMissing("/".concat(iconType.getFile()));
	}

	/**
	 * Gets the library icon relative path for size.
	 *
	 * @param size
	 *            the size
	 * @return the library icon relative path for size
	 */
	@CheckReturnValue
	public String getLibraryIconRelativePathForSize(final IconSize size) {
		final String librairyIconRelativePath = getLibraryIconRelativePath();
		if (librairyIconRelativePath == null) {
			return null;
		}
		return this.baseDir + "/" + size.getIconSizeRelativePath() + librairyIconRelativePath;
	}

	/**
	 * Gets the library id, built from the library name and version.
	 *
	 * @return the library id
	 */
	public String getLibraryId() {
		// Name and version are joined by "-" only when both are present, so "lib" and "1.0" give
		// "lib-1.0". If one is missing, the other is used alone. This id is the registry key.
		String s = "";
		if (getLibraryName() != null) {
			s += getLibraryName();
		}
		if (getLibraryVersion() != null) {
			if (s.length() > 0) {
				s += "-";
			}
			s += getLibraryVersion();
		}
		return s;
	}

	/**
	 * Gets the library name.
	 *
	 * @return the library name
	 */
	public String getLibraryName() {
		return this.rootNode.getDescription().getLibraryName();
	}

	/**
	 * Gets the library type.
	 *
	 * @return the library type
	 */
	public String getLibraryType() {
		return this.rootNode.getDescription().getLibraryType();
	}

	/**
	 * Gets the library version.
	 *
	 * @return the library version
	 */
	public String getLibraryVersion() {
		return this.rootNode.getDescription().getLibraryVersion();
	}

	/**
	 * Gets the map of nodes by unique code.
	 *
	 * @return the map of nodes by unique code
	 */
	public Map<String, BaseNodeType> getMapOfNodesByUniqueCode() {
		// Each code found by one full traversal is looked up by another, so cost grows with the
		// number of codes times the tree size. Duplicate codes collapse into a single entry;
		// getDuplicatesUniqueCodes can list them.
		final Map<String, BaseNodeType> mapOfNodes = new HashMap<String, BaseNodeType>();
		final List<String> uniqueCodes = this.getUniqueCodes();
		for (final String uniqueCode : uniqueCodes) {
			mapOfNodes.put(uniqueCode, getNodeForUniqueCode(uniqueCode));
		}
		return mapOfNodes;
	}

	/**
	 * Gets the node for unique code.
	 *
	 * @param uniqueCode
	 *            the unique code
	 * @return the node for unique code
	 */
	public BaseNodeType getNodeForUniqueCode(final String uniqueCode) {
		final BaseNodeTypeFinderVisitor baseNodeTypeFinderVisitor = new BaseNodeTypeFinderVisitor(uniqueCode);
		VisitorTraversal.traverse(this.rootNode, baseNodeTypeFinderVisitor);
		return baseNodeTypeFinderVisitor.getNode();
	}

	/**
	 * Gets the root node.
	 *
	 * @return the root node
	 */
	public ElementsType getRootNode() {
		return this.rootNode;
	}

	/**
	 * Gets the unique codes.
	 *
	 * @return the unique codes
	 */
	public List<String> getUniqueCodes() {
		final UniqueCodeCollectorVisitor uniqueCodeCollectorVisitor = new UniqueCodeCollectorVisitor();
		VisitorTraversal.traverse(this.rootNode, uniqueCodeCollectorVisitor);
		return uniqueCodeCollectorVisitor.getUniqueCodes();
	}

}
