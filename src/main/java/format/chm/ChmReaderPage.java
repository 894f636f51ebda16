package format.chm;

import com.qq.reader.activity.ReaderBaseActivity;

/**
 * The reading screen of CHM books. The tree has no CHM reader: callers only tell it apart from
 * the text reader (ReaderTopBarDialog goes immersive over it in the special channels), and
 * nothing starts it.
 */
public class ChmReaderPage extends ReaderBaseActivity {
}
