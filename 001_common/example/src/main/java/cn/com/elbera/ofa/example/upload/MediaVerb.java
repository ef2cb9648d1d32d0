/*
 * Builds a media request from the arguments, sends it to the media service and prints the result
 * as fastjson JSON. args[1] fills both the input object and the job id list up front, and each
 * case uses the one it needs. The org id reaches only the two calls that submit jobs.
 */
package cn.com.elbera.ofa.example.upload;

import cn.com.elbera.ofa.common.model.dto.MediaDTO;
import cn.com.elbera.ofa.common.model.dto.MediaInputDTO;
import cn.com.elbera.ofa.common.model.dto.MediaOutputContainerDTO;
import cn.com.elbera.ofa.common.model.dto.MediaOutputDTO;
import cn.com.elbera.ofa.common.model.dto.MediaQueryJobListDTO;
import cn.com.elbera.ofa.common.model.dto.MediaSnapshotConfigDTO;
import cn.com.elbera.ofa.common.model.dto.MediaSnapshotDTO;
import cn.com.elbera.ofa.common.service.IMediaService;
import cn.com.elbera.ofa.example.Verb;

import com.alibaba.fastjson.JSON;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * {@code media transcode|snapshot <object> [orgId]}, {@code media jobs|snapshots <id,id...>}: MTS
 * jobs through IMediaService on an object of the configured bucket (an MP4 with MTS's template
 * S00000001-200010, or one frame at 0 ms), and their queries; prints the results as JSON.
 */
@Component("media")
public class MediaVerb implements Verb {

    @Autowired
    private IMediaService mediaService;

    @Override
    public void run(String... args) {
        // Parsed before the switch, so a bad third argument throws even for the queries that
        // ignore it.
        Long orgId = args.length > 2 ? Long.valueOf(args[2]) : null;
        MediaInputDTO input = new MediaInputDTO();
        input.setObject(args[1]);
        MediaQueryJobListDTO query = new MediaQueryJobListDTO();
        // For jobs and snapshots, args[1] is read as comma-separated job ids; for the other two it
        // is an object key.
        query.setJobIds(args[1]);
        switch (args[0]) {
            case "transcode":
                MediaOutputContainerDTO container = new MediaOutputContainerDTO();
                container.setFormat("mp4");
                MediaOutputDTO output = new MediaOutputDTO();
                // There is a single output: the fixed template in an mp4 container.
                output.setTemplateId("S00000001-200010");
                output.setContainer(container);
                MediaDTO media = new MediaDTO();
                media.setInput(input);
                media.setOutputs(Collections.singletonList(output));
                System.out.println(JSON.toJSONString(mediaService.transcode(media, orgId)));
                break;
            case "snapshot":
                MediaSnapshotConfigDTO config = new MediaSnapshotConfigDTO();
                // The output file is an empty MediaInputDTO with no fields set.
                config.setOutputFile(new MediaInputDTO());
                // The time is given as a string, in milliseconds.
                config.setTime("0");
                MediaSnapshotDTO snapshot = new MediaSnapshotDTO();
                snapshot.setInput(input);
                snapshot.setSnapshotConfig(config);
                System.out.println(JSON.toJSONString(mediaService.snapshot(snapshot, orgId)));
                break;
            case "jobs":
                // The query calls take no org id.
                System.out.println(JSON.toJSONString(mediaService.queryJobList(query)));
                break;
            case "snapshots":
                System.out.println(JSON.toJSONString(mediaService.querySnapshotJobList(query)));
                break;
            default:
                // An unknown action only prints usage to stderr; no request is made.
                System.err.println("usage: media transcode|snapshot <object> [orgId] | media jobs|snapshots <id,id...>");
        }
    }
}
