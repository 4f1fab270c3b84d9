// Part of the host stand-in for Minecraft 1.20.1 / Forge 47 (see README).
package host;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** What one frame drew, as the drawing calls reported it. */
public final class Frame {
    static Frame current;

    public record Vertex(float x, float y, float z, float r, float g, float b, float a) {
    }

    public record Text(String text, int x, int y, int color) {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** Vertices drawn together: through a render type (its name) or with a shader texture. */
    public record Batch(String target, List<Vertex> vertices) {
    }

    public record DrawnItem(ItemStack stack, ItemDisplayContext context, Vector3f position) {
    }

    public record DrawnBlock(BlockState state, Matrix4f pose) {
    }

    /** The camera angles once ComputeCameraAngles was posted. */
    public float yaw;
    public float pitch;
    public float roll;
    /** The first-person hand's pose once RenderHandEvent was posted, or null with nothing held. */
    public Matrix4f handPose;
    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<String> shaderTextures = new ArrayList<>();
    public final List<Batch> batches = new ArrayList<>();
    public final List<DrawnItem> items = new ArrayList<>();
    public final List<DrawnBlock> blocks = new ArrayList<>();
    public final List<BlockEntity> blockEntities = new ArrayList<>();

    /** The frame being drawn, or null between frames. */
    public static Frame current() {
        return current;
    }

    public List<Vertex> vertices(String target) {
        List<Vertex> all = new ArrayList<>();
        for (Batch batch : batches) {
            if (batch.target().equals(target)) {
                all.addAll(batch.vertices());
            }
        }
        return all;
    }
}
