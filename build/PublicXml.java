/*
 * Builds a public.xml from two inputs: the resource names found under the res directory and the
 * field numbers in the R source. The defined map is filled first. It is keyed by R's spelling of
 * each name and holds res's spelling. The R scan then writes a public entry for each R field whose
 * name res defines. All R ids are written, with a declaration added for each id that res lacks.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: writes a public.xml that gives every resource res defines the number R.java gives
 * its name, so that aapt's resource table matches the committed R class.
 * Usage: java build/PublicXml.java R.java resDir out/values/public.xml
 */
public class PublicXml {
	public static void main(String[] args) throws IOException {
		String r = Files.readString(Path.of(args[0]));
		Path res = Path.of(args[1]);
		// type -> (name as R spells it -> name as res spells it), for what res defines
		Map<String, Map<String, String>> defined = new TreeMap<>();
		Pattern valueTag = Pattern.compile("<(string-array|integer-array|array|string|color|dimen|style|item)\\b[^>]*?name=\"([^\"]+)\"([^>]*)>");
		Pattern typeAttr = Pattern.compile("type=\"([^\"]+)\"");
		try (Stream<Path> dirs = Files.list(res)) {
			for (Path dir : (Iterable<Path>) dirs::iterator) {
				// Qualifiers after the first dash are dropped, so drawable-hdpi and drawable both
				// file under drawable, and values-zh is still read as values.
				String type = dir.getFileName().toString().split("-")[0];
				try (Stream<Path> files = Files.list(dir)) {
					for (Path f : (Iterable<Path>) files::iterator) {
						String file = f.getFileName().toString();
						if (!type.equals("values")) {
							// The name runs up to the first dot, so icon.9.png gives icon; a file
							// with no dot in its name makes substring throw.
							String name = file.substring(0, file.indexOf('.'));
							defined.computeIfAbsent(type, k -> new TreeMap<>()).put(name, name);
							continue;
						}
						Matcher m = valueTag.matcher(Files.readString(f));
						while (m.find()) {
							String t = m.group(1);
							// string-array, integer-array and array all file under array, and an
							// item takes its type from its own type attribute or is skipped
							// without one.
							if (t.endsWith("array")) {
								t = "array";
							} else if (t.equals("item")) {
								Matcher ta = typeAttr.matcher(m.group(0));
								if (!ta.find()) {
									continue;
								}
								t = ta.group(1);
							}
							// R spells dots as underscores, so a style named Theme.Main is stored
							// under Theme_Main with Theme.Main as its value; a repeated name
							// overwrites the earlier one.
							defined.computeIfAbsent(t, k -> new TreeMap<>())
									.put(m.group(2).replace('.', '_'), m.group(2));
						}
					}
				}
			}
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		Pattern cls = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}");
		// Only lowercase hex numbers match, so a field written in any other form is skipped.
		Pattern field = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);");
		Matcher c = cls.matcher(r);
		while (c.find()) {
			String type = c.group(1);
			Map<String, String> names = defined.getOrDefault(type, Map.of());
			Matcher f = field.matcher(c.group(2));
			while (f.find()) {
				String name = names.get(f.group(1));
				// For ids the R name is always used, and an id that res lacks gets an item
				// declaration right before its public entry.
				if (type.equals("id")) {
					name = f.group(1);
					if (!names.containsKey(name)) {
						out.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
					}
				}
				if (name != null) {
					out.append("  <public type=\"").append(type).append("\" name=\"").append(name)
							.append("\" id=\"").append(f.group(2)).append("\"/>\n");
				}
			}
		}
		Path target = Path.of(args[2]);
		Files.createDirectories(target.getParent());
		Files.writeString(target, out.append("</resources>\n"), StandardCharsets.UTF_8);
	}
}
