/*
 * Extracts the audio of a media file into a new MPEG-4 file on a background thread and reports the
 * outcome to a TrimCallback on the main thread. execute must receive the source file and then the
 * destination file. doInBackground hands them to trimAudio, which uses MediaExtractor and
 * MediaMuxer on API 18 and later and the mp4parser library below that. A null result, or a
 * destination that is not a regular file afterwards, is reported as failure.
 */
package app.callshow;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.builder.Mp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

public class AudioClipTask extends AsyncTask<File, Void, File> {

    public interface TrimCallback {

        void onTrimSucceeded(File targetAudio);

        void onTrimFailed();

    }


    /**
     * Receives the single outcome in notifyResult, which calls it without a null check, so it must
     * be non-null.
     */
    private TrimCallback callback;

    public AudioClipTask(TrimCallback callback) {
        this.callback = callback;
    }



    /**
     * Needs at least two files: index 0 is read and index 1 is written. If the source is null or
     * not a regular file, or the destination is null, nothing is written and the destination is
     * returned untouched, leaving notifyResult to judge it only by whether it already is a file.
     */
    protected File trimAudio(File... files) {
        File originFile = files[0];
        File destFile = files[1];
        if (originFile == null || !originFile.isFile() || destFile == null) {
            return destFile;
        }
        boolean success;
        // MediaMuxer needs API 18, so older devices rebuild the file from parsed MP4 boxes
        // instead.
        if (Build.VERSION.SDK_INT >= 18) {
            success = copyAudioTrack(originFile, destFile);
        } else {
            success = writeAudioMp4(originFile, destFile);
        }
        return success ? destFile : null;
    }

    /**
     * Returns true only when an audio track was found and the sample loop finished without an
     * exception.
     */
    @TargetApi(18)
    private boolean copyAudioTrack(File originAudio, File targetAudio) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer mediaMuxer = null;
        boolean muxerStarted = false;
        try {
            extractor.setDataSource(originAudio.getAbsolutePath());
            mediaMuxer = new MediaMuxer(targetAudio.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // get total tracks and select audio track
            int trackCount = extractor.getTrackCount();
            int audioTrackIndex = -1;
            for (int i = 0; i < trackCount; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    // selected only one audio track
                    extractor.selectTrack(i);
                    // Only the first track whose MIME type starts with audio/ is copied. A muxer
                    // must have all its tracks added before start, which holds because exactly one
                    // track is added and the loop then breaks.
                    audioTrackIndex = mediaMuxer.addTrack(format);
                    mediaMuxer.start();
                    muxerStarted = true;
                    break;
                }
            }
            // No audio track available
            if (audioTrackIndex < 0) {
                return false;
            }
            // track index and write sample data
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Every sample is read into this one buffer, so no sample may exceed 500 KB.
            ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);
            // skip first key frame
            extractor.readSampleData(byteBuffer, 0);
            if (extractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                extractor.advance();
            }
            // The samples read here only measure the spacing of timestamps. The optional sync
            // sample skipped above and the first timed sample are never written, and because
            // nothing advances after the second read, the loop's first write is the second timed
            // sample.
            extractor.readSampleData(byteBuffer, 0);
            long firstVideoPTS = extractor.getSampleTime();
            extractor.advance();
            extractor.readSampleData(byteBuffer, 0);
            long secondVideoPTS = extractor.getSampleTime();
            long diffPTS = Math.abs(secondVideoPTS - firstVideoPTS);
            // write audio sample data
            int sampleSize;
            // The loop ends when readSampleData returns a negative size, which it does once no
            // samples remain.
            while ((sampleSize = extractor.readSampleData(byteBuffer, 0)) >= 0) {
                bufferInfo.size = sampleSize;
                bufferInfo.flags = extractor.getSampleFlags();
                bufferInfo.offset = 0;
                // Timestamps are rebuilt rather than copied: presentationTimeUs starts at 0 and
                // grows by diffPTS per sample. With timed samples at 0 and 23219 µs, the written
                // samples get 23219, 46438, 69657 µs and so on.
                bufferInfo.presentationTimeUs += diffPTS;
                mediaMuxer.writeSampleData(audioTrackIndex, byteBuffer, bufferInfo);
                extractor.advance();
            }
        } catch (Exception e) {
            return false;
        } finally {
            // stop is only valid on a started muxer, so it is skipped when no audio track was
            // found. Both releases run on every path, including the early false return.
            if (mediaMuxer != null) {
                if (muxerStarted) {
                    mediaMuxer.stop();
                }
                mediaMuxer.release();
            }
            extractor.release();
        }
        return true;
    }

    /**
     * Collects every track with the ISO sound handler type and joins them end to end with
     * AppendTrack into one track. It then writes a new MP4 holding only that track, and returns
     * false when the source has no sound track or any step throws.
     */
    private boolean writeAudioMp4(File sourceFile, File targetFile) {
        Container mp4Container;
        FileChannel fileChannel = null;
        try {
            Movie isoFile = MovieCreator.build(sourceFile.getAbsolutePath());
            List<Track> trackList = new ArrayList<>();
            for (Track track : isoFile.getTracks()) {
                if ("soun".equals(track.getHandler())) {
                    trackList.add(track);
                }
            }
            if (trackList.isEmpty()) {
                return false;
            }
            Movie newIsoFile = new Movie();
            newIsoFile.addTrack(new AppendTrack(trackList.toArray(new Track[0])));
            Mp4Builder mp4Builder = new DefaultMp4Builder();
            mp4Container = mp4Builder.build(newIsoFile);
            fileChannel = new RandomAccessFile(targetFile, "rw").getChannel();
            mp4Container.writeContainer(fileChannel);
            // "rw" keeps an existing file's length: cut off what an older, longer file left.
            fileChannel.truncate(fileChannel.position());
        } catch (Exception e) {
            return false;
        } finally {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    @Override
    protected File doInBackground(File... params) {
        return trimAudio(params);
    }

    @Override
    protected void onPostExecute(File file) {
        notifyResult(file);
    }

    /**
     * Runs on the main thread through onPostExecute, so the callback methods may touch views.
     * Success needs a non-null result that exists as a regular file.
     */
    protected void notifyResult(File result) {
        super.onPostExecute(result);
        if (result != null && result.isFile()) {
            callback.onTrimSucceeded(result);
        } else {
            callback.onTrimFailed();
        }
    }
}
