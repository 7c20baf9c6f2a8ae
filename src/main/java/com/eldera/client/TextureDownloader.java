/*
 * Fetches a PNG over HTTP or HTTPS on the non-critical IO pool, rejects it on status, size,
 * dimensions or a 5-second deadline, optionally reshapes it as a player skin, and registers it as
 * a DynamicTexture on the client thread. loadTexture chains download into registerTexture; the
 * NativeImage passes from one to the other and is closed on each failure path. A shared
 * single-thread scheduler enforces the deadline by disconnecting overdue connections.
 */
package com.eldera.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.PngInfo;
import net.minecraft.util.Util;

/**
 * Downloads PNG textures over HTTP(S), validates them and registers them as dynamic textures.
 */
final class TextureDownloader {
	/**
	 * 5,000 ms serves as connect timeout, per-read timeout and whole-download deadline; at 20
	 * ticks a second it is the 100 ticks named in the messages.
	 */
	private static final int TIMEOUT_MILLIS = 5_000;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes, checked against the declared length and again against the
	 * bytes actually read.
	 */
	private static final int MAX_BYTES = 5 * 1024 * 1024;
	private static final int MAX_DIMENSION = 2048;
	/**
	 * A daemon thread, so pending timeouts do not keep the JVM alive; shared by every download.
	 */
	private static final ScheduledThreadPoolExecutor TIMEOUT_EXECUTOR = new ScheduledThreadPoolExecutor(1, runnable -> {
		Thread thread = new Thread(runnable, "EldeRa texture timeout");
		thread.setDaemon(true);
		return thread;
	});

	static {
		// Cancelled timeouts leave the queue at once instead of waiting out their delay.
		TIMEOUT_EXECUTOR.setRemoveOnCancelPolicy(true);
	}

	private TextureDownloader() {
	}

	/**
	 * The proxy is read on the calling thread; an IOException from download fails the returned
	 * future, which otherwise completes once registration finishes.
	 */
	static CompletableFuture<Void> loadTexture(Minecraft minecraft, Identifier texture, String url, boolean playerSkin) {
		Proxy proxy = minecraft.getProxy();
		return CompletableFuture
				.supplyAsync(
						() -> {
							try {
								return download(proxy, url, playerSkin);
							} catch (IOException e) {
								throw new CompletionException(e);
							}
						},
						Util.nonCriticalIoPool().forName("downloadEldeRaTexture"))
				.thenCompose(image -> registerTexture(minecraft, texture, image));
	}

	private static NativeImage download(Proxy proxy, String url, boolean playerSkin) throws IOException {
		URI uri = URI.create(url);
		// Schemes such as file or jar open a non-HTTP connection and are rejected before any
		// request.
		if (!(uri.toURL().openConnection(proxy) instanceof HttpURLConnection connection)) {
			throw new IOException("Texture URL must use HTTP or HTTPS: " + uri);
		}

		long deadlineNanos = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(TIMEOUT_MILLIS);
		AtomicBoolean timedOut = new AtomicBoolean();
		// The read timeout bounds only each single read, so a slow trickle could run longer; this
		// task flags the timeout and disconnects once the whole deadline passes.
		ScheduledFuture<?> timeout = TIMEOUT_EXECUTOR.schedule(() -> {
			timedOut.set(true);
			connection.disconnect();
		}, TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

		try {
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setUseCaches(false);
			connection.setRequestProperty("Accept", "image/png");
			connection.setRequestProperty("Cache-Control", "no-cache");

			int status = connection.getResponseCode();
			checkTimeout(timedOut, deadlineNanos);
			if ((status / 100) != 2) {
				throw new IOException("HTTP " + status + " for " + uri);
			}

			// A missing length reads as -1 and passes; the read loop then enforces the limit.
			long contentLength = connection.getContentLengthLong();
			if (contentLength > MAX_BYTES) {
				throw new IOException("Texture PNG exceeds 5 MiB: " + uri);
			}

			ByteArrayOutputStream downloaded = new ByteArrayOutputStream(8192);
			try (InputStream input = connection.getInputStream()) {
				byte[] buffer = new byte[8192];
				int read;
				// Each read asks for at most MAX_BYTES + 1 minus what is held, so with 5,242,880
				// bytes held it asks for 1 byte, and any byte that arrives trips the check below.
				while ((read = input.read(buffer, 0, Math.min(buffer.length, MAX_BYTES + 1 - downloaded.size()))) != -1) {
					checkTimeout(timedOut, deadlineNanos);
					if (downloaded.size() + read > MAX_BYTES) {
						throw new IOException("Texture PNG exceeds 5 MiB: " + uri);
					}
					downloaded.write(buffer, 0, read);
				}
			}
			checkTimeout(timedOut, deadlineNanos);

			byte[] data = downloaded.toByteArray();
			PngInfo header = PngInfo.fromBytes(data);
			validateDimensions(header, playerSkin, uri);

			NativeImage image = NativeImage.read(data);
			if (image.getWidth() != header.width() || image.getHeight() != header.height()) {
				image.close();
				throw new IOException("Decoded texture dimensions changed: " + uri);
			}
			if (playerSkin) {
				image = convertLegacySkin(image);
			}
			// Decoding and conversion run after the last read, so the deadline is checked once
			// more.
			if (timedOut.get() || System.nanoTime() - deadlineNanos >= 0) {
				image.close();
				throw new SocketTimeoutException("Texture download exceeded 100 ticks: " + uri);
			}
			return image;
		} finally {
			// The watchdog is cancelled and the connection closed however the method exits.
			timeout.cancel(false);
			connection.disconnect();
		}
	}

	private static void checkTimeout(AtomicBoolean timedOut, long deadlineNanos) throws SocketTimeoutException {
		if (timedOut.get() || System.nanoTime() - deadlineNanos >= 0) {
			throw new SocketTimeoutException("Texture download exceeded 100 ticks");
		}
	}

	private static void validateDimensions(PngInfo header, boolean playerSkin, URI uri) throws IOException {
		int width = header.width();
		int height = header.height();
		if (width <= 0 || height <= 0 || width > MAX_DIMENSION || height > MAX_DIMENSION) {
			throw new IOException("Texture dimensions exceed 2048x2048: " + width + "x" + height + " from " + uri);
		}
		// A skin must be a multiple of 64 wide and square or half as tall: 128x64 passes with
		// scale 2, 100x100 fails.
		if (playerSkin && (width % 64 != 0 || (height != width && height != width / 2))) {
			throw new IOException("Unsupported player skin dimensions: " + width + "x" + height + " from " + uri);
		}
	}

	/**
	 * A half-height skin is copied into a square image with its lower half cleared, then leg and
	 * arm pieces are mirrored into it; copyRect offsets are relative, so source (4, 16) with
	 * offset (16, 32) lands at (20, 48) at scale 1. Square skins only get their base regions
	 * forced opaque.
	 */
	private static NativeImage convertLegacySkin(NativeImage image) {
		int scale = image.getWidth() / 64;
		if (image.getHeight() == image.getWidth() / 2) {
			NativeImage converted = null;
			boolean success = false;
			try {
				converted = new NativeImage(image.getWidth(), image.getWidth(), true);
				converted.copyFrom(image);
				converted.fillRect(0, 32 * scale, 64 * scale, 32 * scale, 0);
				copyRegion(converted, scale, 4, 16, 16, 32, 4, 4);
				copyRegion(converted, scale, 8, 16, 16, 32, 4, 4);
				copyRegion(converted, scale, 0, 20, 24, 32, 4, 12);
				copyRegion(converted, scale, 4, 20, 16, 32, 4, 12);
				copyRegion(converted, scale, 8, 20, 8, 32, 4, 12);
				copyRegion(converted, scale, 12, 20, 16, 32, 4, 12);
				copyRegion(converted, scale, 44, 16, -8, 32, 4, 4);
				copyRegion(converted, scale, 48, 16, -8, 32, 4, 4);
				copyRegion(converted, scale, 40, 20, 0, 32, 4, 12);
				copyRegion(converted, scale, 44, 20, -8, 32, 4, 12);
				copyRegion(converted, scale, 48, 20, -16, 32, 4, 12);
				copyRegion(converted, scale, 52, 20, -8, 32, 4, 12);
				makeRegionOpaque(converted, 0, 0, 32 * scale, 16 * scale);
				// If every pixel of the region from x 32 to 64 and y 0 to 32 is opaque, its alpha
				// is cleared.
				clearRegionIfOpaque(converted, 32 * scale, 0, 64 * scale, 32 * scale);
				makeRegionOpaque(converted, 0, 16 * scale, 64 * scale, 32 * scale);
				makeRegionOpaque(converted, 16 * scale, 48 * scale, 48 * scale, 64 * scale);
				success = true;
				return converted;
			} finally {
				// The source image is closed on every path; converted is closed only when it is
				// not returned.
				image.close();
				if (!success && converted != null) {
					converted.close();
				}
			}
		}

		try {
			makeRegionOpaque(image, 0, 0, 32 * scale, 16 * scale);
			makeRegionOpaque(image, 0, 16 * scale, 64 * scale, 32 * scale);
			makeRegionOpaque(image, 16 * scale, 48 * scale, 48 * scale, 64 * scale);
			return image;
		} catch (Throwable failure) {
			image.close();
			throw failure;
		}
	}

	private static void copyRegion(NativeImage image, int scale, int srcX, int srcY, int dstX, int dstY, int width, int height) {
		image.copyRect(srcX * scale, srcY * scale, dstX * scale, dstY * scale, width * scale, height * scale, true, false);
	}

	/**
	 * One pixel with alpha under 128 leaves the whole region unchanged; otherwise every pixel
	 * keeps its RGB with alpha 0.
	 */
	private static void clearRegionIfOpaque(NativeImage image, int minX, int minY, int maxX, int maxY) {
		for (int x = minX; x < maxX; x++) {
			for (int y = minY; y < maxY; y++) {
				if (ARGB.alpha(image.getPixel(x, y)) < 128) {
					return;
				}
			}
		}
		for (int x = minX; x < maxX; x++) {
			for (int y = minY; y < maxY; y++) {
				image.setPixel(x, y, image.getPixel(x, y) & 0x00FFFFFF);
			}
		}
	}

	private static void makeRegionOpaque(NativeImage image, int minX, int minY, int maxX, int maxY) {
		for (int x = minX; x < maxX; x++) {
			for (int y = minY; y < maxY; y++) {
				image.setPixel(x, y, ARGB.opaque(image.getPixel(x, y)));
			}
		}
	}

	/**
	 * Registration runs through minecraft.execute; once the DynamicTexture exists, cleanup closes
	 * it instead of the image, and if execute itself throws, the image is closed here.
	 */
	private static CompletableFuture<Void> registerTexture(Minecraft minecraft, Identifier texture, NativeImage image) {
		CompletableFuture<Void> future = new CompletableFuture<>();
		try {
			minecraft.execute(() -> {
				DynamicTexture dynamicTexture = null;
				try {
					dynamicTexture = new DynamicTexture(texture::toString, image);
					minecraft.getTextureManager().register(texture, dynamicTexture);
					future.complete(null);
				} catch (Throwable failure) {
					try {
						if (dynamicTexture == null) {
							image.close();
						} else {
							dynamicTexture.close();
						}
					} catch (Throwable cleanupFailure) {
						failure.addSuppressed(cleanupFailure);
					}
					future.completeExceptionally(failure);
				}
			});
		} catch (Throwable failure) {
			try {
				image.close();
			} catch (Throwable cleanupFailure) {
				failure.addSuppressed(cleanupFailure);
			}
			future.completeExceptionally(failure);
		}
		return future;
	}
}
