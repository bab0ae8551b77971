#!/usr/bin/env python3
"""Writes android-libs/pom.xml and android-test-libs/pom.xml: the whole dependency closure of the roots below,
flat, highest version wins, each with its real type (aar or jar) and no transitive resolution.
Run only when the library list changes: python3 tools/gen_libs.py (needs network access to the registry)."""
import os, re, subprocess, sys, tempfile, urllib.request

REPO = 'https://repo.maven.apache.org/maven2'
MAIN = '''
androidx.appcompat:appcompat:1.7.1
com.google.android.material:material:1.13.0
androidx.core:core-ktx:1.16.0
androidx.activity:activity-ktx:1.10.1
androidx.activity:activity-compose:1.10.1
androidx.fragment:fragment-ktx:1.8.9
androidx.lifecycle:lifecycle-runtime-ktx:2.10.0
androidx.lifecycle:lifecycle-livedata-ktx:2.10.0
androidx.lifecycle:lifecycle-viewmodel-ktx:2.10.0
androidx.lifecycle:lifecycle-viewmodel-savedstate:2.10.0
androidx.lifecycle:lifecycle-process:2.10.0
androidx.lifecycle:lifecycle-reactivestreams-ktx:2.10.0
androidx.lifecycle:lifecycle-runtime-compose:2.10.0
androidx.lifecycle:lifecycle-viewmodel-compose:2.10.0
androidx.room:room-runtime:2.8.4
androidx.room:room-ktx:2.8.4
androidx.room:room-rxjava2:2.8.4
androidx.room:room-paging:2.8.4
androidx.paging:paging-runtime:3.4.0
androidx.paging:paging-compose:3.4.0
androidx.work:work-runtime-ktx:2.11.2
androidx.datastore:datastore-preferences:1.1.7
androidx.media3:media3-exoplayer:1.5.1
androidx.media3:media3-ui:1.5.1
androidx.media3:media3-datasource:1.5.1
androidx.media3:media3-session:1.5.1
androidx.camera:camera-core:1.5.3
androidx.camera:camera-camera2:1.5.3
androidx.camera:camera-lifecycle:1.5.3
androidx.camera:camera-video:1.5.3
androidx.camera:camera-view:1.5.3
androidx.biometric:biometric:1.1.0
androidx.viewpager2:viewpager2:1.1.0
androidx.constraintlayout:constraintlayout:2.2.1
androidx.swiperefreshlayout:swiperefreshlayout:1.1.0
androidx.recyclerview:recyclerview:1.4.0
androidx.databinding:databinding-runtime:9.0.0
androidx.databinding:viewbinding:9.0.0
androidx.compose.ui:ui:1.11.4
androidx.compose.foundation:foundation:1.11.4
androidx.compose.runtime:runtime:1.11.4
androidx.compose.animation:animation:1.11.4
androidx.compose.material:material:1.11.2
androidx.compose.runtime:runtime-livedata:1.11.2
androidx.compose.material3:material3:1.4.0
androidx.navigation:navigation-compose:2.9.4
com.google.dagger:hilt-android:2.57.2
com.google.dagger:dagger:2.57.2
javax.inject:javax.inject:1
com.github.bumptech.glide:glide:4.16.0
com.github.bumptech.glide:okhttp3-integration:4.16.0
io.coil-kt:coil:2.7.0
io.coil-kt:coil-compose:2.7.0
io.insert-koin:koin-android:4.0.4
io.insert-koin:koin-core-jvm:4.0.4
io.insert-koin:koin-core-viewmodel-jvm:4.0.4
io.ktor:ktor-client-okhttp-jvm:2.3.13
io.ktor:ktor-client-content-negotiation-jvm:2.3.13
io.ktor:ktor-client-logging-jvm:2.3.13
io.ktor:ktor-serialization-kotlinx-json-jvm:2.3.13
co.touchlab:kermit-jvm:2.0.4
com.squareup.okhttp3:okhttp:4.12.0
com.squareup.okhttp3:logging-interceptor:4.12.0
com.squareup.retrofit2:retrofit:2.11.0
com.squareup.retrofit2:converter-moshi:2.11.0
com.squareup.retrofit2:adapter-rxjava2:2.11.0
com.squareup.moshi:moshi:1.15.2
com.squareup.moshi:moshi-kotlin:1.15.2
com.squareup.moshi:moshi-adapters:1.15.2
org.jetbrains.kotlinx:kotlinx-serialization-json-jvm:1.9.0
org.jetbrains.kotlinx:kotlinx-coroutines-android:1.10.2
org.jetbrains.kotlinx:kotlinx-coroutines-rx2:1.10.2
org.jetbrains.kotlin:kotlin-reflect:2.3.21
io.reactivex.rxjava2:rxjava:2.2.21
io.reactivex.rxjava2:rxandroid:2.1.1
io.reactivex.rxjava2:rxkotlin:2.4.0
io.reactivex.rxjava3:rxjava:3.1.12
io.reactivex.rxjava3:rxkotlin:3.0.1
io.noties.markwon:core:4.6.2
io.noties.markwon:editor:4.6.2
io.noties.markwon:image:4.6.2
com.jakewharton.timber:timber:5.0.1
joda-time:joda-time:2.12.7
com.google.firebase:firebase-messaging:25.0.1
com.facebook.android:facebook-core:17.0.0
com.scottyab:rootbeer-lib:0.1.1
com.f2prateek.rx.preferences2:rx-preferences:2.0.1
io.github.chaosleung:pinview:1.4.4
com.google.guava:guava:33.4.8-android
'''
TEST = '''
androidx.test:core:1.7.0
androidx.test.ext:junit:1.3.0
androidx.test:monitor:1.8.0
androidx.arch.core:core-testing:2.2.0
androidx.compose.ui:ui-test-junit4:1.11.4
androidx.compose.ui:ui-test-manifest:1.11.4
androidx.work:work-testing:2.11.2
org.jetbrains.kotlinx:kotlinx-coroutines-test:1.10.2
'''
TREE = re.compile(r'[+\\]- \(?([\w.\-]+):([\w.\-]+):[\w\-]+:(?:[\w\-]+:)?([^:\s()]+):(\w+)')


def vkey(v):
    return [(0, int(p)) if p.isdigit() else (-1, p) for p in re.split(r'[.\-]', v)]


def pom(deps, managed):
    d = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version></dependency>'
                for g, a, v in deps)
    m = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}</dependency>'
                for (g, a), v in managed.items() for t in ('', '<type>aar</type>'))
    return (f'<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
            f'<artifactId>x</artifactId><version>1</version><dependencyManagement><dependencies>{m}</dependencies>'
            f'</dependencyManagement><dependencies>{d}</dependencies></project>')


def closure(roots):
    managed, order = {}, []
    family = {}
    for g, a, v in roots:
        family[g] = max(family.get(g, v), v, key=vkey)
    pins = {}
    while True:
        with tempfile.TemporaryDirectory() as tmp:
            open(os.path.join(tmp, 'pom.xml'), 'w').write(pom(roots, managed))
            out = subprocess.run(['mvn', '-B', '-q', '-f', tmp, 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree',
                                  '-Dverbose', '-DoutputFile=' + tmp + '/t.txt'], capture_output=True, text=True)
            if out.returncode:
                miss = re.search(r'No versions available for ([\w.\-]+):([\w.\-]+):', out.stdout)
                clash = re.search(r'version conflict among \[(.*)\] -> \[Help', out.stdout)
                if miss:
                    g, a = miss.groups()
                    managed[(g, a)] = family.get(g) or newest(g, a)
                elif clash:
                    ends = [re.findall(r'([\w.\-]+):([\w.\-]+):\w+:([^\s,\]]+)', c.split(' -> ')[-1])[0]
                            for c in clash.group(1).split(', ')]
                    g, a = ends[0][0], ends[0][1]
                    managed[(g, a)] = family.get(g) or max((v.strip('[]').split(',')[0] for _, _, v in ends), key=vkey)
                if not (miss or clash) or pins.get((g, a)) == managed[(g, a)]:
                    sys.exit(out.stdout[-3000:])
                pins[(g, a)] = managed[(g, a)]
                print('pinned', g, a, managed[(g, a)], flush=True)
                continue
            text = open(tmp + '/t.txt').read()
        found, order = {}, []
        for g, a, v, scope in TREE.findall(text):
            if scope not in ('compile', 'runtime'):
                continue
            v = v.strip('[]')
            if (g, a) not in found:
                order.append((g, a))
            if vkey(v) > vkey(found.get((g, a), '0')):
                found[(g, a)] = v
        for g, a, v in roots:
            found[(g, a)] = v
        if found == managed:
            return [(g, a, found[(g, a)]) for g, a in order]
        managed = found


def newest(g, a):
    meta = urllib.request.urlopen(f'{REPO}/{g.replace(".", "/")}/{a}/maven-metadata.xml', timeout=30).read().decode()
    return max((v for v in re.findall(r'<version>([^<]+)</version>', meta) if re.fullmatch(r'[\d.]+', v)), key=vkey)


def kind(g, a, v):
    base = f'{REPO}/{g.replace(".", "/")}/{a}/{v}/{a}-{v}'
    for ext in ('aar', 'jar'):
        try:
            urllib.request.urlopen(urllib.request.Request(f'{base}.{ext}', method='HEAD'), timeout=30)
            return ext
        except Exception:
            pass
    return None


def write(module, libs, name):
    names = {a for _, a, _ in libs}
    rows = []
    for g, a, v in libs:
        if re.search(r'-(jvm|desktop)$', a) and re.sub(r'-(jvm|desktop)$', '-android', a) in names:
            continue
        t = kind(g, a, v)
        if t is None:
            continue
        rows.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                    + ('<type>aar</type>' if t == 'aar' else '') +
                    '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
    text = open(os.path.join(module, 'pom.template.xml')).read().replace('<!--LIBS-->', '\n'.join(rows))
    open(os.path.join(module, 'pom.xml'), 'w').write(text)
    print(module, len(rows), 'libraries')


def parse(block):
    return [tuple(l.split(':')) for l in block.split()]


if __name__ == '__main__':
    main = closure(parse(MAIN))
    write('android-libs', main, 'main')
    have = {(g, a) for g, a, _ in main}
    test = [x for x in closure(parse(TEST) + [(g, a, v) for g, a, v in main]) if (x[0], x[1]) not in have]
    write('android-test-libs', test, 'test')
