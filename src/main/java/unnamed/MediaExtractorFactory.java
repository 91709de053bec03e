/*
 * One class implements five ExoPlayer factory and callback interfaces, and the int kind chooses
 * the behaviour of the two kind-dependent methods: createProgressiveMediaExtractor and fromBundle.
 * The extractor, cache-key and ID3 frame methods ignore kind and always delegate to the same
 * helper. The eleven shared instances cover kinds 0 to 10, and each caller is expected to use the
 * one whose kind matches the interface it needs. The constructor accepts any int, and kinds that
 * no case names fall to the default branches.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.chunk.BundledChunkExtractor;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.chunk.MediaParserChunkExtractor;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.video.ColorInfo;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;
import java.util.Map;

public final class MediaExtractorFactory implements ExtractorsFactory, Id3Decoder.FramePredicate, Bundleable.Creator, ChunkExtractor.Factory, CacheKeyFactory {
    /**
     * Shared instances: there is no per-call state, so one instance of each kind can serve every
     * caller at once.
     */
    public static final MediaExtractorFactory KIND_0 = new MediaExtractorFactory(0);
    public static final MediaExtractorFactory KIND_1 = new MediaExtractorFactory(1);
    public static final MediaExtractorFactory KIND_2 = new MediaExtractorFactory(2);
    public static final MediaExtractorFactory KIND_3 = new MediaExtractorFactory(3);
    public static final MediaExtractorFactory KIND_4 = new MediaExtractorFactory(4);
    public static final MediaExtractorFactory KIND_5 = new MediaExtractorFactory(5);
    public static final MediaExtractorFactory KIND_6 = new MediaExtractorFactory(6);
    public static final MediaExtractorFactory KIND_7 = new MediaExtractorFactory(7);
    public static final MediaExtractorFactory KIND_8 = new MediaExtractorFactory(8);
    public static final MediaExtractorFactory KIND_9 = new MediaExtractorFactory(9);
    public static final MediaExtractorFactory KIND_10 = new MediaExtractorFactory(10);
    // selects which factory behaviour this instance provides
    public final int kind;

    public MediaExtractorFactory(int i) {
        this.kind = i;
    }

    @Override // ChunkExtractor.Factory
    public ChunkExtractor createProgressiveMediaExtractor(int i, Format format, boolean z, List list, TrackOutput trackOutput, PlayerId playerId) {
        // Only kind 4 gets the bundled extractor; every other kind, including those used for
        // bundles, gets the MediaParser-based one.
        switch (this.kind) {
            case 4:
                return BundledChunkExtractor.a(i, format, z, list, trackOutput, playerId);
            default:
                return MediaParserChunkExtractor.a(i, format, z, list, trackOutput, playerId);
        }
    }

    @Override // ExtractorsFactory
    public Extractor[] createExtractors(Uri uri, Map map) {
        // Hands this factory, the URI and the map to ExtractorFactoryUtil; kind plays no part
        // here.
        return ExtractorFactoryUtil.createExtractors(this, uri, map);
    }

    @Override // ExtractorsFactory
    public Extractor[] createExtractors() {
        // The no-argument overload returns the WAV extractor set, whatever the kind.
        return WavExtractor.a();
    }

    @Override // com.google.android.exoplayer2.upstream.cache.CacheKeyFactory
    public String buildCacheKey(DataSpec dataSpec) {
        // The cache key depends only on the DataSpec, so every kind builds the same key for the
        // same request.
        return CacheKeyUtil.buildCacheKey(dataSpec);
    }

    @Override // com.google.android.exoplayer2.metadata.id3.Id3Decoder.FramePredicate
    public boolean evaluate(int i, int i2, int i3, int i4, int i5) {
        // The five frame-header values go straight to the ID3 decoder's predicate, the same for
        // all kinds.
        return Id3Decoder.a(i, i2, i3, i4, i5);
    }

    @Override // Bundleable.Creator
    public Bundleable fromBundle(Bundle bundle) {
        // The kind picks the type to rebuild from the Bundle: 2 gives AdPlaybackState, 3 AdGroup,
        // 6 Cue, 7 CueGroup and 9 ColorInfo. Any other kind, such as 0 or 10, falls to VideoSize,
        // so a wrong kind quietly parses the bundle as the wrong type.
        switch (this.kind) {
            case 2:
                return AdPlaybackState.a(bundle);
            case 3:
                return AdPlaybackState.AdGroup.a(bundle);
            case 6:
                return Cue.a(bundle);
            case 7:
                return CueGroup.a(bundle);
            case 9:
                return ColorInfo.a(bundle);
            default:
                return VideoSize.a(bundle);
        }
    }
}
