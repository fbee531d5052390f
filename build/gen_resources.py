#!/usr/bin/env python3
"""Writes the plainest working form of every resource the Java sources name and src/main/res lacks.

Layouts hold just the views that the classes inflating them look up or bind (ButterKnife bindings,
findViewById casts, adapter holders), with the looked-up type; other resources get placeholders:
names as text, a colour per name (a light fill that dark text reads on; dark for a text colour), one
solid icon-sized PNG per drawable or mipmap. Existing files and values are never overwritten, so
hand-made resources stay. Run it from the repository root after
bringing new sources into the build, then review what it wrote.
"""
import colorsys
import hashlib
import os
import re
import struct
import sys
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = [os.path.join(ROOT, 'src/main/java'), os.path.join(ROOT, 'stubs/src/main/java')]
RES = os.path.join(ROOT, 'src/main/res')
ANDROID_SHORT = {'View', 'ViewStub', 'SurfaceView', 'TextureView'}
WIDGETS = set('''TextView EditText Button ImageView ImageButton CheckBox RadioButton RadioGroup Switch
ToggleButton ProgressBar SeekBar RatingBar LinearLayout RelativeLayout FrameLayout TableLayout GridLayout
ScrollView HorizontalScrollView ListView GridView Spinner VideoView ViewFlipper ViewAnimator Space
CheckedTextView AutoCompleteTextView Chronometer TextClock NumberPicker CalendarView DatePicker
TimePicker SearchView Toolbar ViewSwitcher ImageSwitcher TextSwitcher ExpandableListView
AbsoluteLayout'''.split())
LARGE_TYPES = {'ViewPager', 'RecyclerView', 'WebView', 'ListView', 'GridView', 'ScrollView', 'VideoView',
               'SurfaceView', 'TextureView', 'NestedScrollView', 'SwipeRefreshLayout', 'ExpandableListView',
               'VerticalViewPager', 'ScaleViewPager', 'AHBottomNavigationViewPager'}
TEXT_TYPES = {'TextView', 'EditText', 'Button', 'CheckBox', 'RadioButton', 'Switch', 'ToggleButton',
              'CheckedTextView', 'AutoCompleteTextView'}


def java_files():
    for base in SRC:
        for d, _, fs in os.walk(base):
            for f in fs:
                if f.endswith('.java'):
                    yield os.path.join(d, f)


FILES = {p: open(p, encoding='utf-8', errors='replace').read() for p in java_files()}
CLASSES = {}
for p in FILES:
    rel = os.path.relpath(p, [b for b in SRC if p.startswith(b)][0])
    CLASSES[rel[:-5].replace('/', '.')] = p


def resolve(simple, text, path):
    simple = simple.split('<')[0].strip()
    if '.' in simple:
        return simple
    if simple in WIDGETS or simple in ANDROID_SHORT:
        return simple
    m = re.search(r'import\s+([\w.]+\.' + re.escape(simple) + r');', text)
    if m:
        return m.group(1)
    pkg = re.search(r'package\s+([\w.]+);', text)
    if pkg and pkg.group(1) + '.' + simple in CLASSES:
        return pkg.group(1) + '.' + simple
    if simple == 'WebView':
        return 'WebView'
    return 'View'


def views_in(path):
    """(id, type) pairs that one class and its ButterKnife binding look up."""
    found = {}
    texts = [path]
    binding = path[:-5] + '_ViewBinding.java'
    if os.path.exists(binding):
        texts.append(binding)
    for p in texts:
        t = FILES.get(p) or open(p).read()
        pats = [
            (r'(?:findRequiredViewAsType|castView|findOptionalViewAsType)\(\s*\w+\s*,\s*R\.id\.(\w+)\s*,\s*"[^"]*"\s*,\s*([\w.]+)\.class', 1, 2),
            (r'@BindView\(\s*R\.id\.(\w+)\s*\)\s*(?:(?:public|protected|private|static|final)\s+)*([\w.<>]+)\s+\w+', 1, 2),
            (r'@ViewInject\(\s*R\.id\.(\w+)\s*\)\s*(?:(?:public|protected|private|static|final)\s+)*([\w.<>]+)\s+\w+', 1, 2),
            (r'\(\s*([\w.]+)\s*\)\s*(?:[\w.()]+\.)?(?:findViewById|getView|findView)\(\s*R\.id\.(\w+)\s*\)', 2, 1),
            (r'([A-Z][\w.]*)\s+\w+\s*=\s*(?:[\w.()]+\.)?(?:findViewById|getView|findView)\(\s*R\.id\.(\w+)\s*\)', 2, 1),
        ]
        for pat, gi, gt in pats:
            for m in re.finditer(pat, t):
                typ = resolve(m.group(gt), t, p)
                if found.get(m.group(gi), 'View') == 'View':
                    found[m.group(gi)] = typ
        for m in re.finditer(r'(\w+)\s*=\s*(?:[\w.()]+\.)?(?:findViewById|getView|findView)\(\s*R\.id\.(\w+)\s*\)', t):
            decl = re.search(r'([A-Z][\w.]*)(?:<[^>]*>)?\s+' + m.group(1) + r'\s*[;=]', t)
            if decl and found.get(m.group(2), 'View') == 'View':
                found[m.group(2)] = resolve(decl.group(1), t, p)
        for m in re.finditer(r'\.(setText|setTextColor|setChecked|setImageResource)\(\s*R\.id\.(\w+)', t):
            typ = {'setChecked': 'CheckBox', 'setImageResource': 'ImageView'}.get(m.group(1), 'TextView')
            if found.get(m.group(2), 'View') == 'View':
                found[m.group(2)] = typ
        for m in re.finditer(r'R\.id\.(\w+)', t):
            found.setdefault(m.group(1), 'View')
    return found


def has_attrs_ctor(fqcn):
    p = CLASSES.get(fqcn)
    if not p:
        return True
    simple = fqcn.rsplit('.', 1)[-1]
    return re.search(simple + r'\s*\(\s*(final\s+)?(@\w+\s+)?Context\s+\w+\s*,\s*(final\s+)?(@\w+\s+)?AttributeSet', FILES[p]) is not None


def tag_for(typ):
    if typ in WIDGETS or typ in ANDROID_SHORT or typ == 'WebView':
        return typ
    if typ.startswith('android.widget.') or typ.startswith('android.view.'):
        short = typ.rsplit('.', 1)[1]
        return short if short in WIDGETS or short in ANDROID_SHORT else 'View'
    if not has_attrs_ctor(typ):
        return 'View'
    return typ


TITLE_BAR = {'plat_tv_title': 'TextView', 'plat_tv_right': 'TextView', 'plat_view_line': 'View',
             'plat_close_btn': 'ImageView', 'plat_right_btn': 'ImageButton'}


def extends_chain(path):
    """Simple names of the classes a source file's class extends, up the project's tree."""
    names = []
    t = FILES[path]
    for _ in range(10):
        m = re.search(r'class\s+\w+(?:<[^>]*>)?\s+extends\s+([\w.]+)', t)
        if not m:
            break
        names.append(m.group(1).split('.')[-1])
        fq = resolve(m.group(1), t, path)
        if fq not in CLASSES:
            break
        path = CLASSES[fq]
        t = FILES[path]
    return names


def layout_xml(name, owners):
    root_type = None
    views = {}
    for p in owners:
        t = FILES[p]
        if re.search(r'setContentView\(\s*R\.layout\.' + name + r'\b', t) and 'QKBaseActivity' in extends_chain(p):
            views.update(TITLE_BAR)
        m = re.search(r'\(\s*([\w.]+)\s*\)\s*[\w.()]*inflate\(\s*R\.layout\.' + name + r'\b', t)
        if m:
            root_type = resolve(m.group(1), t, p)
        for k, v in views_in(p).items():
            if views.get(k, 'View') == 'View':
                views[k] = v
    ns = 'xmlns:android="http://schemas.android.com/apk/res/android"'
    if root_type and root_type not in ('View', 'ViewGroup'):
        tag = tag_for(root_type)
        text = ' android:text="%s"' % name if tag.split('.')[-1] in TEXT_TYPES else ''
        return '<?xml version="1.0" encoding="utf-8"?>\n<%s %s\n    android:layout_width="wrap_content"\n    android:layout_height="wrap_content"%s />\n' % (tag, ns, text)
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<LinearLayout %s' % ns,
             '    android:layout_width="match_parent"',
             '    android:layout_height="match_parent"',
             '    android:orientation="vertical">']
    for vid in sorted(views):
        tag = tag_for(views[vid])
        if tag == 'View':
            for prefix, group in (('ll_', 'LinearLayout'), ('layout_', 'LinearLayout'), ('rl_', 'RelativeLayout'), ('fl_', 'FrameLayout')):
                if vid.startswith(prefix):
                    tag = group
        short = tag.split('.')[-1]
        attrs = ['android:id="@+id/%s"' % vid, 'android:layout_width="wrap_content"',
                 'android:layout_height="wrap_content"']
        if short in TEXT_TYPES:
            attrs.append('android:text="%s"' % vid)
        elif short in ('ImageView', 'ImageButton', 'SimpleDraweeView', 'CircleImageView', 'RoundedImageView'):
            attrs.append('android:minWidth="24dp"')
            attrs.append('android:minHeight="24dp"')
        lines.append('    <%s\n        %s />' % (tag, '\n        '.join(attrs)))
    lines.append('</LinearLayout>')
    return '\n'.join(lines) + '\n'


def colour(name, text=False):
    h = hashlib.md5(name.encode()).digest()
    return tuple(round(c * 255) for c in colorsys.hsv_to_rgb(h[0] / 256, 0.45, 0.4 if text else 0.95))


def png(rgb, size=48):
    raw = b''.join(b'\0' + bytes(rgb) * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def existing_values():
    names = set()
    for d, _, fs in os.walk(RES):
        for f in fs:
            p = os.path.join(d, f)
            if '/values' in d:
                for m in re.finditer(r'<(string|color|dimen|style|drawable|item|declare-styleable|attr|integer|bool|array|string-array)\s+[^>]*name="([\w.]+)"', open(p).read()):
                    names.add(m.group(2))
            else:
                names.add(os.path.splitext(f.split('.')[0])[0])
    return names


def main():
    refs = {}
    for p, t in FILES.items():
        if not re.search(r'import\s+[\w.]+\.R;|\bR\.(layout|id)', t):
            continue
        for m in re.finditer(r'\bR\.(layout|string|color|dimen|drawable|mipmap|style|anim|raw|styleable|attr)\.(\w+)', t):
            refs.setdefault((m.group(1), m.group(2)), set()).add(p)
    have = existing_values()
    values = {}
    written = 0
    for (kind, name), owners in sorted(refs.items()):
        if name in have:
            continue
        if kind == 'layout':
            inflating = [p for p in owners if re.search(
                r'(setContentView|inflate|super|return)\s*\(?\s*R\.layout\.' + name + r'\b', FILES[p])]
            owners = inflating or owners
            out = os.path.join(RES, 'layout', name + '.xml')
            os.makedirs(os.path.dirname(out), exist_ok=True)
            open(out, 'w').write(layout_xml(name, sorted(owners)))
        elif kind in ('drawable', 'mipmap'):
            out = os.path.join(RES, kind, name + '.png')
            os.makedirs(os.path.dirname(out), exist_ok=True)
            open(out, 'wb').write(png(colour(name)))
        elif kind == 'anim':
            out = os.path.join(RES, 'anim', name + '.xml')
            os.makedirs(os.path.dirname(out), exist_ok=True)
            open(out, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<alpha xmlns:android="http://schemas.android.com/apk/res/android"\n    android:duration="200" android:fromAlpha="0" android:toAlpha="1" />\n')
        elif kind == 'raw':
            continue
        elif kind == 'string':
            values.setdefault('strings', []).append('    <string name="%s">%s</string>' % (name, name))
        elif kind == 'color':
            values.setdefault('colors', []).append('    <color name="%s">#%02x%02x%02x</color>' % ((name,) + colour(name, re.search('te?xt', name, re.I))))
        elif kind == 'dimen':
            values.setdefault('dimens', []).append('    <dimen name="%s">16dp</dimen>' % name)
        elif kind == 'style':
            if 'nimation' in name or name.startswith('anim_'):
                values.setdefault('styles', []).append(
                    '    <style name="%s">\n        <item name="android:windowEnterAnimation">@android:anim/fade_in</item>\n'
                    '        <item name="android:windowExitAnimation">@android:anim/fade_out</item>\n    </style>' % name)
                continue
            parent = ' parent="Theme.AppCompat.Light.Dialog"' if 'ialog' in name or 'Sheet' in name else ''
            values.setdefault('styles', []).append('    <style name="%s"%s />' % (name, parent))
        else:
            continue
        written += 1
    ids = set()
    for p, t in FILES.items():
        if re.search(r'import\s+[\w.]+\.R;|\bR\.id', t):
            ids.update(re.findall(r'\bR\.id\.(\w+)', t))
    defined = set()
    for d, _, fs in os.walk(RES):
        for f in fs:
            defined.update(re.findall(r'@\+id/(\w+)|<item\s+type="id"\s+name="(\w+)"', open(os.path.join(d, f), errors='replace').read()))
    defined = {a or b for a, b in defined}
    for vid in sorted(ids - defined):
        values.setdefault('ids', []).append('    <item type="id" name="%s" />' % vid)
    for f, lines in values.items():
        out = os.path.join(RES, 'values', 'gen_%s.xml' % f)
        old = open(out).read().replace('</resources>\n', '') if os.path.exists(out) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
        open(out, 'w').write(old + '\n'.join(lines) + '\n</resources>\n')
    print(written, 'resources written')


if __name__ == '__main__':
    main()
