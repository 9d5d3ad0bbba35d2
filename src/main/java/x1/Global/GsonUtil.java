package x1.Global;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/** JSON helpers over Gson. */
public class GsonUtil
{
	private static final Gson gson = new Gson();

	/** The beans of a JSON array; empty when the text holds no array (e.g. ""). */
	public static <T> List<T> jsonToBeanList(String json, Class<T> cls)
	{
		List<T> list = new ArrayList<T>();
		JsonElement root = JsonParser.parseString(json);
		if (root.isJsonArray())
			for (JsonElement e : root.getAsJsonArray())
				list.add(gson.fromJson(e, cls));
		return list;
	}
}
