/*
 * Stores uploaded files on local disk under the configured save path and returns paths relative to
 * it. A single-stream upload is copied into an organisation/date folder under a random name. A
 * chunked upload goes through Redis: multipartUpload maps a file hash to an upload id and writes
 * each part as a numbered chunk file in a per-upload folder. completeMultipartUpload then joins
 * parts 1..n into the final file, clears both Redis entries and caches the result for
 * multipartCheck, while abortMultipartUpload removes the folder and the same entries. The
 * organisation code comes from AdminFeign, falling back to "default".
 */
package cn.com.elbera.ofa.common.service.impl;

import cn.com.elbera.ofa.common.config.FileUploadProperties;
import cn.com.elbera.ofa.common.constant.RedisKey;
import cn.com.elbera.ofa.common.exception.RestException;
import cn.com.elbera.ofa.common.feign.AdminFeign;
import cn.com.elbera.ofa.common.model.dto.MultiPartUploadDto;
import cn.com.elbera.ofa.common.model.vo.RestData;
import cn.com.elbera.ofa.common.service.IFileUploadService;
import cn.com.elbera.ofa.common.utils.AssertUtil;
import cn.com.elbera.ofa.common.utils.RedisUtil;
import cn.com.elbera.ofa.common.utils.WatermarkUtil;
import cn.hutool.core.io.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FileUploadLocalServiceImpl implements IFileUploadService {

	private static final Logger log = LoggerFactory.getLogger(FileUploadLocalServiceImpl.class);

	@Autowired
	private FileUploadProperties fileUploadProperties;

	@Autowired
	private AdminFeign adminFeign;

	@Override
	public boolean isHandle(String type) {
		// This implementation is chosen when the storage type is exactly "local"; a null type
		// gives false.
		return Objects.equals(type, "local");
	}

	@Override
	public String baseSavePath() {
		return fileUploadProperties.getLocal().getDomain() + "/";
	}

	@Override
	public String upload(File file) {
		return this.upload(null, file);
	}

	@Override
	public String upload(Long orgId, File file) {
		// File-based uploads always fail here, including the orgId-less overload that delegates to
		// this one.
		throw new RestException(-1, "暂不支持本地上传");
	}

	@Override
	public String upload(String fileName, InputStream inputStream) {
		return this.upload(null, fileName, inputStream);
	}

	@SneakyThrows
	@Override
	public String upload(Long orgId, String fileName, InputStream inputStream) {
		String orgCode = null;
		// With no orgId, or when the admin service returns an empty code, files go under
		// "default".
		if (AssertUtil.isNotEmpty(orgId)) {
			RestData<String> restData = adminFeign.getOrgCode(orgId);
			orgCode = restData.getData();
		}
		if (AssertUtil.isEmpty(orgCode)) {
			orgCode = "default";
		}
		String date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
		String store = orgCode + File.separator + date + File.separator;
		// The stored name is a random UUID followed by whatever WatermarkUtil.suffix derives from
		// fileName, so two uploads of the same name never overwrite each other.
		String key = UUID.randomUUID() + WatermarkUtil.suffix(fileName);

		byte[] bytes = new byte[1024];
		int len;

		String localFileName = fileUploadProperties.getLocal().getSavePath() + File.separator + store + key;
		File storeDir = new File(fileUploadProperties.getLocal().getSavePath() + File.separator + store);
		if (!storeDir.exists()) {
			storeDir.mkdirs();
		}

		// The caller's stream is closed here along with the output file.
		try (InputStream in = inputStream; FileOutputStream out = new FileOutputStream(localFileName)) {
			while ((len = in.read(bytes)) != -1) {
				out.write(bytes, 0, len);
				out.flush();
			}
		}

		// The result is relative to the save path, for example "default/<yyyyMMdd>/<uuid><suffix>"
		// for an upload without an organisation.
		return store + key;
	}

	@Override
	public String uploadForWatermark(Long orgId, String fileName, InputStream inputStream) {
		return null;
	}

	@Override
	public void delete(String path) {
		String savePath = fileUploadProperties.getLocal().getSavePath();
		// The plain prefix test alone would accept "savePath/../x", so the normalized comparison
		// also rejects paths that climb out of the save directory.
		if (!path.startsWith(savePath)
				|| !Paths.get(path).normalize().toString().startsWith(Paths.get(savePath).normalize().toString())) {
			throw new RestException(-1, "只能删除上传路径下的文件");
		}

		File file = new File(path);
		// A missing path or a directory is ignored without error; only a regular file that fails
		// to delete raises an exception.
		if (file.isFile() && file.exists()) {
			if (!file.delete()) {
				throw new RestException(-1, "文件删除失败");
			}
		}
	}

	@Override
	public String generateMultiPartUploadId(String fileName, Long orgId) {
		if (StringUtils.isAnyBlank(fileName)) {
			throw new RestException(-1, "文件名不能为空");
		}
		String key = this.generateKey(orgId);
		String uploadId = cn.hutool.core.lang.UUID.randomUUID().toString();
		// Maps the upload id to "orgCode/uploadId", which multipartUpload later appends to the
		// save path to name the chunk folder.
		RedisUtil.putValue(RedisKey.LOCAL_MULTIPART_FILE_UPLOAD_ID + uploadId, key + uploadId);
		return uploadId;
	}

	private String generateKey(Long orgId) {
		String orgCode = null;
		if (AssertUtil.isNotEmpty(orgId)) {
			RestData<String> restData = adminFeign.getOrgCode(orgId);
			orgCode = restData.getData();
		}
		if (AssertUtil.isEmpty(orgCode)) {
			orgCode = "default";
		}
		return orgCode + "/";
	}

	private static File resolveInFolder(File folder, String name) {
		// Names such as "../x" or an absolute path normalize to a target outside the folder, and
		// an empty name resolves to the folder itself, so both are rejected.
		Path base = folder.toPath().toAbsolutePath().normalize();
		Path target = base.resolve(name).normalize();
		if (!target.startsWith(base) || target.equals(base)) {
			throw new RestException(-1, "文件名不合法");
		}
		// The returned file uses the name as given; the normalized path is used only for the
		// check.
		return new File(folder, name);
	}

	private static String buildChunkName(String baseName, Integer index) {
		int i = baseName.lastIndexOf(".");
		// Only the dots before the last one are replaced, for example "a.b.mp4" with index 3 gives
		// "a_b_part_3", and "README" gives "README_part_3".
		String prefix = (i < 0 ? baseName : baseName.substring(0, i)).replaceAll("\\.", "_");
		return prefix + "_part_" + index;
	}

	@Data
	@Builder
	@AllArgsConstructor
	@NoArgsConstructor
	public static class UploadObj {
		private String uploadId;
		private String filePath;
		private String fileName;
	}

	@Override
	public void multipartUpload(MultiPartUploadDto uploadDto, Long orgId) {
		// The file hash lets parts of the same file, even from separate requests, find the upload
		// id that was already registered.
		UploadObj uploadObj = RedisUtil.getValue(RedisKey.LOCAL_MULTIPART_FILE_HASE + uploadDto.getFileHash(),
				UploadObj.class);
		String uploadId = null;
		if (uploadObj != null) {
			uploadId = uploadObj.getUploadId();
		}

		if (AssertUtil.isEmpty(uploadId)) {
			uploadId = this.generateMultiPartUploadId(uploadDto.getFileName(), orgId);
			// 同一文件的分片同时到达时只登记一个uploadId，其余请求放弃自己的uploadId并沿用已登记的
			String folderPath = new File(fileUploadProperties.getLocal().getSavePath() + File.separator
					+ RedisUtil.getValue(RedisKey.LOCAL_MULTIPART_FILE_UPLOAD_ID + uploadId)).getPath();
			if (!RedisUtil.putValueIfAbsent(RedisKey.LOCAL_MULTIPART_FILE_HASE + uploadDto.getFileHash(), UploadObj.builder()
					.filePath(folderPath).uploadId(uploadId).fileName(uploadDto.getFileName()).build())) {
				// When the hash was already registered, this request's own upload-id entry is
				// dropped and the registered id is used instead.
				RedisUtil.delete(RedisKey.LOCAL_MULTIPART_FILE_UPLOAD_ID + uploadId);
				uploadId = RedisUtil.getValue(RedisKey.LOCAL_MULTIPART_FILE_HASE + uploadDto.getFileHash(),
						UploadObj.class).getUploadId();
			}
		}

		// The folder key is read again because the upload id may now be another request's.
		String key = RedisUtil.getValue(RedisKey.LOCAL_MULTIPART_FILE_UPLOAD_ID + uploadId);
		File folder = new File(fileUploadProperties.getLocal().getSavePath() + File.separator + key);
		log.info("-------save folder: {}", folder);
		folder.mkdirs();

		// The final file name is checked up front so that a name which would escape the folder is
		// refused before any chunk is written.
		resolveInFolder(folder, uploadDto.getFileName());
		File file = resolveInFolder(folder, buildChunkName(uploadDto.getFileName(), uploadDto.getPartNumber()));
		// A part that already exists is skipped, so resending the same part number does not
		// rewrite it.
		if (file.exists()) {
			return;
		}

		try {
			uploadDto.getFile().transferTo(file);
			// Rewrites the hash entry with the chunk's parent folder and the same upload id, so
			// completion and abort find the folder.
			RedisUtil.putValue(
					RedisKey.LOCAL_MULTIPART_FILE_HASE + uploadDto.getFileHash(), UploadObj.builder().filePath(file.getParent())
							.uploadId(uploadId).fileName(uploadDto.getFileName()).build());
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 取消合并分片文件
	 * 
	 */
	@Override
	public void abortMultipartUpload(String hash) {
		// Aborting deletes the whole chunk folder, including any partly merged file, and then both
		// Redis entries.
		if (!RedisUtil.hasKey(RedisKey.LOCAL_MULTIPART_FILE_HASE + hash)) {
			throw new RestException(-1, "uploadId已失效");
		}
		UploadObj uploadObj = RedisUtil.getValue(RedisKey.LOCAL_MULTIPART_FILE_HASE + hash,
				UploadObj.class);
		String uploadId = uploadObj.getUploadId();
		if (AssertUtil.isEmpty(uploadId)) {
			throw new RestException(-1, "uploadId已失效");
		}
		File folder = new File(uploadObj.getFilePath());
		FileUtil.del(folder);
		this.removeRedisCached(hash);
	}

	private void removeRedisCached(String hash) {
		UploadObj uploadObj = RedisUtil.getValue(
				RedisKey.LOCAL_MULTIPART_FILE_HASE + hash, UploadObj.class);
		if (null == uploadObj) {
			return;
		}
		String uploadId = uploadObj.getUploadId();

		RedisUtil.delete(RedisKey.LOCAL_MULTIPART_FILE_HASE + hash);
		RedisUtil.delete(RedisKey.LOCAL_MULTIPART_FILE_UPLOAD_ID + uploadId);
	}

	/**
	 * 删除文件夹目录下所有分片
	 */
	public void deleteChunks(File hashFolder, int totalChunk, String filename) {
		// Chunk numbers start at 1, matching the part numbers used by multipartUpload; delete
		// results are ignored.
		for (int i = 1; i <= totalChunk; i++) {
			File tmpChunkFile = new File(hashFolder, buildChunkName(filename, i));
			tmpChunkFile.delete();
		}
	}

	/**
	 * 合并文件分片
	 */
	@Override
	public String completeMultipartUpload(String hash, int partTotalNum, Long userId) {
		if (StringUtils.isAnyBlank(hash)) {
			throw new RestException(-1, "hash不能为空");
		}
		if (!RedisUtil.hasKey(RedisKey.LOCAL_MULTIPART_FILE_HASE + hash)) {
			throw new RestException(-1, "uploadId已失效");
		}
		UploadObj uploadObj = RedisUtil.getValue(RedisKey.LOCAL_MULTIPART_FILE_HASE + hash,
				UploadObj.class);
		String uploadId = uploadObj.getUploadId();
		// 合并后的文件名字
		String filename = uploadObj.getFileName();
		// 保存分片的文件夹目录
		File hashFolder = new File(uploadObj.getFilePath());
		// The merged file is created inside the chunk folder, next to its parts, so it stays under
		// the uploaded file's own name.
		File mergedFile = resolveInFolder(hashFolder, filename);
		try (OutputStream os = new FileOutputStream(mergedFile)) {
			// Parts are appended strictly in order 1..partTotalNum; a missing part makes
			// readAllBytes throw, which is reported as a merge failure.
			if (hashFolder.exists()) {
				// 依次读取每个分片
				for (int i = 1; i <= partTotalNum; i++) {
					// 找到每个分片文件的位置
					File tmpChunkFile = new File(hashFolder, buildChunkName(filename, i));
					// 把一整个分片文件的内容都读取出来，放到字节数组中返回
					byte[] bytes = Files.readAllBytes(tmpChunkFile.toPath());
					// 一口气把字节数组中的内容都输出到输出流中，而不是一个字节一个字节输出（快点）
					os.write(bytes);
				}
				os.flush(); // 推送到磁盘当中
				// 删除所有文件分片
				this.deleteChunks(hashFolder, partTotalNum, filename);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RestException(-1, "合并文件失败");
		}
		// The key "orgCode/uploadId/filename" must be read before removeRedisCached deletes the
		// upload-id entry it depends on.
		String key = RedisUtil.getValue(RedisKey.LOCAL_MULTIPART_FILE_UPLOAD_ID + uploadId) + "/" + filename;
		this.removeRedisCached(hash);
		// 秒传缓存，键与 multipartCheck 查询的一致
		RedisUtil.putValue("uploaded:" + hash + ":" + (userId == null ? 0L : userId), key, 7L, TimeUnit.DAYS);
		return key;
	}

	/**
	 * 文件是否已上传
	 *
	 */
	@Override
	public String multipartCheck(String hash, Long userId) {
		if (userId == null) {
			userId = 0L;
		}
		// Returns the cached key for this hash and user, or the Redis lookup's result when nothing
		// was cached within seven days.
		return RedisUtil.getValue("uploaded:" + hash + ":" + userId);
	}
}
